/*
 * Stand-in for the Cocos2d-x JS engine: there is no JS engine here, so each evaluated JS text is
 * logged under the tag "JS", where the console and the tests read what reached the game's JS.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JS";

    public static void evalString(String value) {
        // In Cocos2d-x, evalString is a native call that runs the text as JS; here the text goes
        // only to the log.
        Log.i(TAG, value);
    }
}

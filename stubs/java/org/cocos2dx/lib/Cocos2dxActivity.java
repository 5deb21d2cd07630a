/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): it starts the
 * helper and shows the view that the game's activity makes, with no GL renderer behind it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        // Cocos2d-x also loads its native libraries and gives this view a renderer before showing
        // it; this stub does neither.
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}

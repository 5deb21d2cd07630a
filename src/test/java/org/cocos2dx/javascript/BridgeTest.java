/*
 * Covers AppActivity's plain bridge calls: device id, a second launch, storage path, installed-app
 * checks, saving a picture, sharing, opening the privacy and feedback pages, and error logging.
 * Each is judged by the JS answer or by what Robolectric recorded of intents, inserts and
 * broadcasts.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.misarel.hei.android.utils.HeLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class BridgeTest extends AppCase {
    private static final String IMAGE = "src/main/res/drawable/he_ic_close.png";

    @Test
    public void udidIsTheAndroidIdOrAMadeUpOne() throws Exception {
        // An ordinary ANDROID_ID is handed to the game as it is.
        Settings.Secure.putString(app.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        call("requestUDID");
        assertLastJs("window['getUDIDSuccess'](\"a1b2c3\");");

        // For this ID, a made-up value of digits, a hyphen and one to four digits is returned
        // instead.
        Settings.Secure.putString(app.get().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        call("requestUDID");
        assertTrue(lastJs(), lastJs().matches("window\\['getUDIDSuccess'\\]\\(\"\\d+-\\d{1,4}\"\\);"));
    }

    @Test
    public void aSecondLaunchFinishesAndTheFirstKeepsAnswering() throws Exception {
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // As a second launch that is not the task root, the activity finishes during onCreate, and
        // the first activity still answers bridge calls.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        call("requestSDPath");
        assertTrue(lastJs(), lastJs().startsWith("window['requestSDPathCb']("));
    }

    @Test
    public void sdPathIsTheExternalStorage() throws Exception {
        call("requestSDPath");
        assertLastJs("window['requestSDPathCb'](\"" + Environment.getExternalStorageDirectory().getAbsolutePath() + "\");");
    }

    @Test
    public void installedAppsAreChecked() throws Exception {
        // Only one app package is installed, so the first check answers "0" and the second answers
        // "1".
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.get().getPackageManager()).installPackage(facebook);
        call("requestCheckTwitter");
        assertLastJs("window['requestCheckTwitterCb'](\"0\");");
        call("requestCheckFacebook");
        assertLastJs("window['requestCheckFacebookCb'](\"1\");");
    }

    @Test
    public void picturesGoIntoTheMediaStore() throws Exception {
        // IMAGE is a real file in the resources. Saving it inserts into the external images table
        // and broadcasts an intent with the path as its data.
        call("requestSavePic", IMAGE, "shot");
        assertLastJs("window['requestSavePicCb'](\"1\");");
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.get().getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(IMAGE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getDataString());

        // A file that does not exist answers "0".
        call("requestSavePic", "missing.png", "shot");
        assertLastJs("window['requestSavePicCb'](\"0\");");
    }

    @Test
    public void lineShareAnswersWhenTheUserComesBack() throws Exception {
        call("requestShare", "line", "Title", "Text", IMAGE);
        Intent intent = started();
        assertEquals("jp.naver.line.android", intent.getComponent().getPackageName());
        assertTrue(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).toString().startsWith("content://media/"));
        assertNull(lastJs());

        // Pausing and resuming, as when the user comes back from the other app, sends
        // requestShareCb.
        app.pause().resume();
        assertLastJs("window['requestShareCb']();");
    }

    @Test
    public void privacyAndFeedbackPagesOpen() throws Exception {
        call("clickUserProtal");
        // Both pages open as started activities carrying the page address as their data.
        assertEquals("http://studio.example/site/privacy/", started().getDataString());
        call("clickFeedback");
        assertEquals("https://wj.qq.com/s2/7539621/e9ff", started().getDataString());
    }

    @Test
    public void errorTextGoesToTheSdkLog() throws Exception {
        // The text is logged unchanged at ERROR level under HeLog.TAG.
        call("requestHeLogError", "js failed");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag(HeLog.TAG).get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("js failed", item.msg);
    }
}

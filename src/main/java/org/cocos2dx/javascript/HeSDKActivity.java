/*
 * Cocos2dx activity base that initialises the SDK with itself once created. It forwards permission
 * answers to HePermissions after the framework's own handling.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.permissions.HePermissions;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The SDK's activity base: hands the SDK its context and passes permission results on.
 */
public class HeSDKActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the SDK receives an activity that has finished its own
        // creation.
        HeSDKBuilder.getInstance().init(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HePermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

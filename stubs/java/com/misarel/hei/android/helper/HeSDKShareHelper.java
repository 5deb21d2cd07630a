/*
 * Stand-in for the SDK's share service (the social SDKs are not here): the share goes to the
 * system's share chooser with its title, text and image.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.misarel.hei.adapter.callback.HeSDKResultCallback;
import com.misarel.hei.adapter.constants.ResultCode;
import com.misarel.hei.adapter.entity.ShareInfo;
import com.misarel.hei.android.utils.HeLog;

import java.io.File;

public class HeSDKShareHelper {
    private static final String TAG = "[HeSDKShareHelper] ";
    private static HeSDKShareHelper mInstance;

    public static HeSDKShareHelper getInstance() {
        if (mInstance == null)
            mInstance = new HeSDKShareHelper();
        return mInstance;
    }

    public void share(Activity activity, ShareInfo shareInfo, HeSDKResultCallback callback) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getShareTitle());
        String text = shareInfo.getShareText();
        if (!TextUtils.isEmpty(shareInfo.getTargetUrl())) {
            text = text + " " + shareInfo.getTargetUrl();
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (TextUtils.isEmpty(shareInfo.getImgPath())) {
            send.setType("text/plain");
        } else {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareInfo.getImgPath())));
        }
        try {
            activity.startActivity(Intent.createChooser(send, shareInfo.getShareTitle()));
            HeLog.i(TAG + "分享到 " + shareInfo.getShareType());
            callback.onResult(ResultCode.Success, shareInfo.getShareType().name());
        } catch (ActivityNotFoundException e) {
            HeLog.e(TAG, "没有可分享的应用", e);
            callback.onResult(ResultCode.Failed, e.getMessage());
        }
    }
}

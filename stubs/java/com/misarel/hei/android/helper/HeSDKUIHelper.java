/*
 * Stand-in for the SDK's channel exit screen: a confirm dialog; yes gives status 1, no gives 0.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.misarel.hei.adapter.callback.ChannelSDKCallback;

public class HeSDKUIHelper {
    private static HeSDKUIHelper mInstance;

    public static HeSDKUIHelper getInstance() {
        if (mInstance == null)
            mInstance = new HeSDKUIHelper();
        return mInstance;
    }

    public void exit(Activity activity, final ChannelSDKCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(1, 0, "确定退出");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(0, 0, "取消退出");
                    }
                })
                .show();
    }
}

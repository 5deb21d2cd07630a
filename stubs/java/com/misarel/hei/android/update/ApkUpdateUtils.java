/*
 * Replacement for the SDK's update downloader: fetches the file at the url into the app's files,
 * reporting each new whole percent on the main thread, then success or failure.
 */
package com.misarel.hei.android.update;

import android.app.Activity;

import com.misarel.hei.android.callback.HeSDKDownloadListener;
import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.utils.HeLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkUpdateUtils {
    private static final String TAG = "[ApkUpdateUtils] ";

    public static void downApk(Activity activity, final String apkUrl, final HeSDKDownloadListener listener) {
        final File target = new File(activity.getFilesDir(), "update.apk");
        HttpRequest.background(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    long total = conn.getContentLengthLong();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    byte[] buffer = new byte[4096];
                    long done = 0;
                    int shown = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != shown) {
                            shown = progress;
                            HttpRequest.onMain(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloading(progress);
                                }
                            });
                        }
                    }
                    in.close();
                    out.close();
                    HeLog.i(TAG + "下载完成 " + target);
                    HttpRequest.onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess();
                        }
                    });
                } catch (Exception e) {
                    HeLog.e(TAG, "下载失败 " + apkUrl, e);
                    HttpRequest.onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed();
                        }
                    });
                }
            }
        });
    }
}

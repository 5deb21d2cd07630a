/*
 * Replacement for the SDK's config reader: the basic config is he_sdk_config.properties in the
 * app's assets; a missing key reads as "".
 */
package com.misarel.hei.android.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesUtils {
    private static final String TAG = "[PropertiesUtils] ";
    private static PropertiesUtils mInstance;
    private Properties basicConfig;

    public static PropertiesUtils getInstance() {
        if (mInstance == null)
            mInstance = new PropertiesUtils();
        return mInstance;
    }

    public String getBasicConfigValueFromAssets(Context context, String key) {
        if (basicConfig == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open("he_sdk_config.properties")) {
                properties.load(new InputStreamReader(in, "UTF-8"));
                basicConfig = properties;
            } catch (IOException e) {
                HeLog.e(TAG, "读取配置失败", e);
                return "";
            }
        }
        return basicConfig.getProperty(key, "");
    }
}

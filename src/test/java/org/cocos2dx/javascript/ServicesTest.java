/*
 * Exercises the game-facing services reached through call and SdkClient: the storage permission,
 * sharing, data-collection events, the community page, push topics, store pages, update downloads,
 * exit and logging. Results are read through the helpers AppCase provides: assertLastJs for the
 * JavaScript sent back to the game, started() for launched activities, calls for callbacks
 * recorded after record(), and sdkLog() for logged text. Console.answerPermission and
 * Console.click supply the user's answers.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.common.SdkClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

public class ServicesTest extends AppCase {

    @Test
    public void storagePermissionIsAskedAndAnswered() throws Exception {
        call("requestPermission");
        // A refusal without the second flag answers the string '0' and nothing more.
        Console.answerPermission(app.get(), false, false);
        assertLastJs("window['checkPermissionCb']('0');");
        call("requestPermission");
        // A refusal with the second flag set still answers '0' and also opens this app's details
        // page in system settings.
        Console.answerPermission(app.get(), false, true);
        assertLastJs("window['checkPermissionCb']('0');");
        Intent settings = started();
        // Other activities may have started earlier, so intents are skipped until the settings
        // one. If none is found, settings is null and the next line fails.
        while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = started();
        }
        assertEquals("package:org.cocos2dx.javascript", settings.getDataString());

        call("requestPermission");
        Console.answerPermission(app.get(), true, false);
        assertLastJs("window['checkPermissionCb']('1');");
        call("requestPermission");
        // Once permission is granted, a new request answers at once without a prompt, and it
        // passes the number 1 rather than the quoted '1'.
        assertLastJs("window['checkPermissionCb'](1);");
    }

    @Test
    public void sdkShareGoesToTheSystem() throws Exception {
        call("requestShare", "WeChatFriends", "T", "Hi", "/tmp/a.png");
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("file:///tmp/a.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertLastJs("window['requestShareCb']();");

        record();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an intent. That is why the Twitter share fails with onShareResult 0.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        call("requestShare", "Twitter", "T", "Hi", "");
        assertEquals("onShareResult[0, 分享失败]", calls.get(0));
        call("requestShare", "Line", "T", "Hi", "");
        // Line adds no recorded callback, so calls still holds only the Twitter result.
        assertEquals(1, calls.size());
    }

    @Test
    public void dataCollectionEventsCarryUserAndLevel() throws Exception {
        SdkClient.setGameUserIdForGSP("d1", "Dan");
        call("requestDC", "level_up", "{\"k\":\"v\"}", "12");
        // The event carries the fields, the user set above and the level as passed. The expected
        // text ends in a comma because more keys follow.
        assertTrue(sdkLog(), sdkLog().contains("{\"ac_type\":\"level_up\",\"fields\":{\"k\":\"v\"},\"userId\":\"d1\",\"userName\":\"Dan\",\"level\":\"12\","));
        // An empty fields string is sent as an empty object.
        call("requestDC", "open", "", "3");
        assertTrue(sdkLog().contains("{\"ac_type\":\"open\",\"fields\":{},\"userId\":\"d1\",\"userName\":\"Dan\",\"level\":\"3\","));
    }

    @Test
    public void communityPageOpensWithTheRole() throws Exception {
        HeSDKBuilder.getInstance().setUserId("c9");
        HeSDKAccountHelper.getInstance().setLoginChannelName("wechat");
        // This event sets level 7, which the community page below reports as its level.
        call("requestDC", "x", "", "7");
        call("requestCommunity", "100", "20", "http://a/b.png", "r1");
        Uri page = started().getData();
        assertEquals("100", page.getQueryParameter("gold"));
        assertEquals("20", page.getQueryParameter("silver"));
        assertEquals("http://a/b.png", page.getQueryParameter("roleavatar"));
        assertEquals("r1", page.getQueryParameter("roleid"));
        assertEquals("7", page.getQueryParameter("level"));
        assertEquals("wechat", page.getQueryParameter("loginChannel"));
        assertEquals("c9", page.getQueryParameter("userId"));
        // 36 characters is the length of a UUID in text form: 32 hex digits and 4 hyphens.
        assertEquals(36, page.getQueryParameter("session").length());
    }

    @Test
    public void pushTopicsAreKeptOnceEach() throws Exception {
        SdkClient.setPushTopics(new String[]{"news", "events", "news"});
        // The duplicate news is dropped, so three topics become two.
        assertTrue(sdkLog().contains("[HeSDKPushHelper] 推送主题: [events, news]"));
    }

    @Test
    public void storePageOpensOnlyWhereTheChannelHasAStore() throws Exception {
        SdkClient.openStoreReview();
        Intent store = started();
        assertEquals("market://details?id=org.cocos2dx.javascript", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        SdkClient.gameUpdate(true, null);
        assertEquals("com.android.vending", started().getPackage());

        // PropertiesUtils keeps one basic config for the whole process. The channel is therefore
        // changed here and restored in finally, so later tests see googleplay again.
        Properties config = ReflectionHelpers.getField(PropertiesUtils.getInstance(), "basicConfig");
        config.setProperty("gsp_channel_name", "cn_store");
        try {
            SdkClient.openStoreReview();
            SdkClient.gameUpdate(true, null);
        } finally {
            config.setProperty("gsp_channel_name", "googleplay");
        }
        // On a channel with no store, neither call starts an activity.
        assertNull(started());
    }

    @Test
    public void updateIsDownloadedWithProgress() throws Exception {
        record();
        SdkClient.gameUpdate(false, "http://localhost:18090/files/products.json");
        Console.settle();
        // The download ends with progress 100 (code 2) and then success (code 1) as the last two
        // callbacks.
        assertEquals("onDownloadResult[2, 100]", calls.get(calls.size() - 2));
        assertEquals("onDownloadResult[1, 100]", calls.get(calls.size() - 1));

        calls.clear();
        SdkClient.gameUpdate(false, "http://localhost:18090/files/none");
        Console.settle();
        // A missing file gives only the failure callback, with progress 0.
        assertEquals("[onDownloadResult[0, 0]]", calls.toString());
    }

    @Test
    public void exitAsksFirst() throws Exception {
        record();
        call("SdkClient.exit");
        // button2 declines the exit dialog and reports onExit 0; button1 confirms it and reports
        // 1.
        Console.click("button2");
        call("SdkClient.exit");
        Console.click("button1");
        Console.settle();
        assertEquals("[onExit[0, true], onExit[1, true]]", calls.toString());
    }

    @Test
    public void platformGdprAndLogs() throws Exception {
        assertEquals("android", SdkClient.getDcPlatform());
        SdkClient.gdprSetting();
        SdkClient.saveCrashInfo("boom", "at main.lua:3", "lua");
        SdkClient.saveLogInfo("net", "timeout", "ERROR");
        String log = sdkLog();
        assertTrue(log, log.contains("未引入GDPR SDK"));
        // The crash type lua is logged in upper case, and the stack follows a "stack traceback:"
        // line.
        assertTrue(log.contains("type=LUA\nboom\nstack traceback:\nat main.lua:3"));
        // The level ERROR is logged in lower case, ahead of the tag and the message.
        assertTrue(log.contains("level=error net: timeout"));
    }
}

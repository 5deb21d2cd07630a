/*
 * Drives account flows through AppActivity as the game and user do: phone-code login, cancelling,
 * a wrong code, the resend countdown, account switch and logout, handing the game user to the SDK,
 * role data, real-name verification and the input rules. Results are read from the JS bridge log,
 * the SDK log, toasts and shared preferences. After record(), they are also read from the
 * SdkCallback calls.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.misarel.gsp.android.BasicEnvironment;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.RegexUtils;
import com.misarel.hei.android.view.MobileLoginDialog;
import com.misarel.hei.android.view.NameVarifyDialog;
import com.misarel.hei.common.SdkClient;
import com.misarel.hei.net.callback.HeSDKCreatOrderCallback;
import com.misarel.hei.net.payment.HeSDKPaymentHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class AccountTest extends AppCase {
    private static final String PHONE = "13800138000";
    private static final String ID_1990 = "110105199003077518";

    /**
     * The latest dialog counts only while it is showing, so a dismissed dialog reads as null.
     */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * settle waits until the code request has been answered, so the server has stored the code
     * that logIn reads next.
     */
    private void requestCode() throws Exception {
        Console.type("he_login_et_num", PHONE);
        Console.click("he_login_tv_code");
        Console.settle();
    }

    private void logIn() throws Exception {
        requestCode();
        // Reads the code the server stored for PHONE from its private codes map.
        Console.type("he_login_et_code", ReflectionHelpers.<Map<String, String>>getField(server, "codes").get(PHONE));
        Console.click("he_login_btn_confirm");
        Console.settle();
    }

    @Test
    public void loginWithThePhoneCode() throws Exception {
        call("requestLoginGoogleplay");
        assertTrue(dialog() instanceof MobileLoginDialog);
        TextView getCode = (TextView) Console.view("he_login_tv_code");
        // Ten digits is not a mobile number, so the code button stays unclickable.
        Console.type("he_login_et_num", "1380013800");
        assertFalse(getCode.isClickable());
        logIn();
        assertNull(dialog());
        // The game gets the user JSON as an escaped string whose heiToken is 36 characters of hex
        // digits and hyphens.
        assertTrue(lastJs(), lastJs().matches("window\\['gpLoginSuccess'\\]\\(\"\\{.*\\\\\"heiToken\\\\\":\\\\\"[0-9a-f-]{36}\\\\\"\\}\"\\);"));
    }

    @Test
    public void closingOrAWrongCodeIsNoLogin() throws Exception {
        call("requestLoginGoogleplay");
        requestCode();
        // A code the server did not send is answered with a toast and reaches the game not at all.
        Console.type("he_login_et_code", "000000");
        Console.click("he_login_btn_confirm");
        Console.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(lastJs());

        // Closing the dialog reports gpLoginCancel to the game.
        Console.click("he_login_btn_close");
        Console.settle();
        assertLastJs("window['gpLoginCancel']();");
    }

    @Test
    public void codeButtonComesBackAfterTheCountdown() throws Exception {
        call("requestLoginGoogleplay");
        requestCode();
        TextView getCode = (TextView) Console.view("he_login_tv_code");
        assertFalse(getCode.isClickable());
        // One second after the request, the countdown shows 59 seconds left. Sixty more seconds
        // pass its end, and the button is clickable again with its first text.
        later(1000);
        assertEquals("59s后可重新获取", getCode.getText().toString());
        later(60000);
        assertTrue(getCode.isClickable());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void switchAccountAndLogout() throws Exception {
        record();
        // record() comes first, so the switch and logout reports land in calls at indexes 0 and 1.
        call("SdkClient.switchAccount", "wechat");
        logIn();
        // The switch reports code 1, an empty message and the user JSON; Arrays.toString shows the
        // empty string as nothing between two commas.
        assertTrue(calls.get(0), calls.get(0).matches("onSwitchAccount\\[1, , \\{.*heiToken.*\\}\\]"));

        call("requestLogout");
        assertEquals("onLogout[1]", calls.get(1));
    }

    @Test
    public void gameUserIsHandedToTheSdk() throws Exception {
        // A user id given as the word null becomes a Java null, and that call leaves no
        // setGameUserIdForGSP line in the SDK log.
        call("setGameUserIdForGSP", "null", "Nobody");
        assertFalse(sdkLog().contains("setGameUserIdForGSP"));

        record();
        final String[] orderId = new String[1];
        Parameter order = new Parameter();
        order.add("goodsId", "g1");
        order.add("userId", "u7");
        // Creates an order for g1 and has the server mark it paid, so the missing-order query
        // below has something to find.
        HeSDKPaymentHelper.getInstance().netCreateOrder(app.get(), order, new HeSDKCreatOrderCallback() {
            @Override
            public void onSuccess(String id, String ret) {
                orderId[0] = id;
            }

            @Override
            public void onFailed(String message) {
            }
        });
        Console.settle();
        server.notifyPaid(orderId[0]);
        // The push text is put on the activity's intent before the user is set, for the
        // notification report that follows.
        app.get().getIntent().putExtra("he_push_message", "hello");
        // Setting the user stores it in HeSDKBuilder, in shared preferences under he_userId, in
        // BasicEnvironment and as the push alias, but reports nothing to the game yet.
        call("setGameUserIdForGSP", "u7", "Alice");
        assertEquals("u7", HeSDKBuilder.getInstance().getUserId());
        assertEquals("Alice", HeSDKBuilder.getInstance().getUserName());
        assertEquals("u7", app.get().getSharedPreferences("he_sdk", 0).getString("he_userId", null));
        assertEquals("u7", BasicEnvironment.getInstance().getGameUserId());
        assertTrue(sdkLog().contains("[HeSDKPushHelper] 推送别名: u7"));
        assertTrue(calls.isEmpty());

        // The delayed reports come on the fake clock. Nothing arrives at 499 ms, the notification
        // arrives at 500 ms, and the missing-order list holding the paid order arrives by 1000 ms.
        later(499);
        assertTrue(calls.isEmpty());
        later(1);
        assertEquals("onNotificationResult[hello]", calls.get(0));
        later(500);
        assertTrue(calls.get(1), calls.get(1).startsWith("onQueryMissOrder[1, [{\"goodsId\":\"g1\""));
        assertTrue(calls.get(1).contains(orderId[0]));
    }

    @Test
    public void roleDataIsSubmitted() throws Exception {
        // The role JSON reaches the data agent's log as a role_data event carrying its fields.
        SdkClient.submitRoleData("{\"roleName\":\"Hero\",\"level\":9}");
        Console.settle();
        assertTrue(sdkLog(), sdkLog().contains("[GspDcAgent] {\"ac_type\":\"role_data\",\"fields\":{"));
        assertTrue(sdkLog().contains("\"roleName\":\"Hero\""));
    }

    @Test
    public void realNameIsAskedOnceAndStored() throws Exception {
        // The stored age is keyed by this user id, as read back below.
        HeSDKBuilder.getInstance().setUserId("v1");
        call("SdkClient.getVerifiedInfo");
        assertTrue(dialog() instanceof NameVarifyDialog);
        // First a Latin name with a valid ID is tried, then a Chinese name with an ID that differs
        // from ID_1990 only in its last character. Both are refused in the dialog before any
        // request, as the two log messages and zero in-flight requests show.
        Console.type("he_verify_et_name", "Zhang San");
        Console.type("he_verify_et_id", ID_1990);
        Console.click("he_verify_btn_confirm");
        Console.type("he_verify_et_name", "张三");
        Console.type("he_verify_et_id", "110105199003077515");
        Console.click("he_verify_btn_confirm");
        assertTrue(sdkLog().contains("请输入中文汉字") && sdkLog().contains("身份证号格式不正确"));
        assertEquals(0, HttpRequest.inFlight());

        // The name field keeps the Chinese name typed before, so only the ID needs correcting.
        Console.type("he_verify_et_id", ID_1990);
        Console.click("he_verify_btn_confirm");
        Console.settle();
        assertNull(dialog());
        // -1 marks a missing entry; the answer logged must carry the same age that was stored.
        int age = app.get().getSharedPreferences("he_sdk", 0).getInt("v1", -1);
        assertTrue(age >= 36);
        String answer = "verified : true   adult : 1   age : " + age;
        assertTrue(sdkLog().contains(answer));

        // Clearing logs and dialogs lets the second ask show only what that call did: no dialog,
        // and the stored answer logged again.
        ShadowLog.clear();
        ShadowDialog.reset();
        call("SdkClient.getVerifiedInfo");
        assertNull(dialog());
        assertTrue(sdkLog().contains(answer));
    }

    @Test
    public void regexRules() {
        // An 11-digit number with an accepted prefix passes; the other prefix and a ten-digit
        // number fail.
        assertTrue(RegexUtils.isMobile("19912345678"));
        assertFalse(RegexUtils.isMobile("12912345678"));
        assertFalse(RegexUtils.isMobile("1991234567"));
        // A name joined by a middle dot passes, while a single character or a name with a digit
        // fails.
        assertTrue(RegexUtils.checkChinese("欧阳·娜娜"));
        assertFalse(RegexUtils.checkChinese("张"));
        assertFalse(RegexUtils.checkChinese("张3"));
        // An ID ending in a lower-case x passes; changing that last character, the next value and
        // a 17-character value all fail.
        assertTrue(RegexUtils.checkIdCard("11010519491231002x"));
        assertFalse(RegexUtils.checkIdCard("110105194912310021"));
        assertFalse(RegexUtils.checkIdCard("110105194902300020"));
        assertFalse(RegexUtils.checkIdCard("11010519491231002"));
    }

    @Test
    public void userWithoutHeiTokenIsNoUser() {
        // A null callback is enough for the JSON conversion; a user without heiToken, or no user
        // at all, becomes an empty string.
        SdkClient client = new SdkClient(app.get(), null);
        assertEquals("", client.toJsonForGame(UserInfo.getEntry("{\"channelUserName\":\"a\"}")));
        assertEquals("", client.toJsonForGame((UserInfo) null));
    }
}

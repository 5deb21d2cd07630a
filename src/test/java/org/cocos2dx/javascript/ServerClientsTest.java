/*
 * Runs the SDK's payment, certification and user-center helpers against the HTTP server on
 * localhost:18090 and checks what they report. The test object is the callback for every request.
 * onResult, onSuccess and onFailed all overwrite the single answer field, so each step sends one
 * request, calls Console.settle(), and then compares answer as a string. The payment and cert
 * helpers are singletons captured when the test object is built. resetHosts clears both after each
 * test so that host or version changes from one test do not reach the next. A few steps use
 * ReflectionHelpers to read server state or to point a helper at another host.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.net.callback.HeSDKCreatOrderCallback;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.certification.HeSDKUserCertHelper;
import com.misarel.hei.net.payment.HeSDKPaymentHelper;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.Map;

/** The SDK's server clients against the stand-in server. */
public class ServerClientsTest extends AppCase implements HeSDKNetCallback, HeSDKCreatOrderCallback {
    /**
     * Holds only the outcome of the last callback, because each callback overwrites it. A request
     * that takes no callback (cancelOrders, addInfo) leaves the previous value in place.
     */
    private String answer;
    /**
     * JUnit builds a new test object for every method, so these fields take whatever getInstance
     * returns at that moment; resetHosts makes that a fresh helper each time.
     */
    private final HeSDKPaymentHelper payment = HeSDKPaymentHelper.getInstance();
    private final HeSDKUserCertHelper cert = HeSDKUserCertHelper.getInstance();

    @Override
    public void onResult(ResultCode code, String result) {
        // Joins the code, a space and the result. A null result prints as the word null, which is
        // how a failed connection reads "GAME_SERVER_FAILURE null".
        answer = code + " " + result;
    }

    @Override
    public void onSuccess(String orderId, String ret) {
        // Keeps only the order id and drops ret, so a created order leaves an id starting with HE.
        answer = orderId;
    }

    @Override
    public void onFailed(String message) {
        answer = "FAILED " + message;
    }

    @After
    public void resetHosts() {
        // Cleared after every test because tests change payHost and the payment version on the
        // shared instance. The cert helper's instance is cleared through reflection rather than by
        // assignment.
        HeSDKPaymentHelper.mInstance = null;
        ReflectionHelpers.setStaticField(HeSDKUserCertHelper.class, "mInstance", null);
    }

    private Context context() {
        return app.get();
    }

    /**
     * Arguments alternate key then value: params("goodsId", "g1", "userId", "u1") adds two
     * entries. No arguments give an empty Parameter, and an odd count fails on pairs[i + 1] with
     * ArrayIndexOutOfBoundsException.
     */
    private static Parameter params(String... pairs) {
        Parameter parameter = new Parameter();
        for (int i = 0; i < pairs.length; i += 2) {
            parameter.add(pairs[i], pairs[i + 1]);
        }
        return parameter;
    }

    /**
     * Returns either the new order id or the FAILED text, so callers can assert on both outcomes.
     */
    private String createOrder(String goodsId) throws Exception {
        payment.netCreateOrder(context(), params("goodsId", goodsId, "userId", "u1"), this);
        Console.settle();
        return answer;
    }

    @Test
    public void ordersAreMadeValidatedAndCancelled() throws Exception {
        assertEquals("FAILED 商品不存在: zz", createOrder("zz"));

        String paid = createOrder("m1");
        assertTrue(paid, paid.startsWith("HE"));
        // Without a purchaseToken the server asks for a retry. The same order with a token then
        // validates, and the reply carries the order id.
        payment.netValidateOrder(context(), params("orderId", paid), this);
        Console.settle();
        assertEquals("RETRY 支付未确认，请稍后重试", answer);
        payment.netValidateOrder(context(), params("orderId", paid, "purchaseToken", "t1"), this);
        Console.settle();
        assertTrue(answer, answer.startsWith("SUCCESS {") && answer.contains(paid));
        // Only a validated order has an expiry. The assertion fixes the key order and checks that
        // the time starts with the digit 1.
        payment.getInfoEspriseTime(context(), params("orderId", paid), this);
        Console.settle();
        assertTrue(answer, answer.startsWith("SUCCESS {\"orderId\":\"" + paid + "\",\"expiresTime\":1"));

        String cancelled = createOrder("g1");
        // cancelOrders takes no callback, so answer still holds the order id until the validation
        // below overwrites it.
        payment.cancelOrders(context(), params("orderId", cancelled));
        Console.settle();
        payment.netValidateOrder(context(), params("orderId", cancelled, "purchaseToken", "t2"), this);
        Console.settle();
        // A cancelled order fails validation even with a token. Because it was never paid, it has
        // no expiry either.
        assertEquals("FAILED 订单状态错误: CANCELLED", answer);
        payment.getInfoEspriseTime(context(), params("orderId", cancelled), this);
        Console.settle();
        assertEquals("FAILED 订单未支付", answer);
    }

    @Test
    public void missingOrdersAreThoseTheStoreReportedPaid() throws Exception {
        String orderId = createOrder("g2");
        // notifyPaid marks the order as paid by the store without the client validating it, and
        // that is what makes it a missing order.
        server.notifyPaid(orderId);
        payment.queryMissOrders(context(), params("userId", "u1"), this);
        Console.settle();
        assertTrue(answer, answer.startsWith("SUCCESS [{\"orderId\":\"" + orderId + "\""));
        // The second query returns an empty list, so each missing order is reported only once.
        payment.queryMissOrders(context(), params("userId", "u1"), this);
        Console.settle();
        assertEquals("SUCCESS []", answer);
    }

    @Test
    public void clientConfigStoresItsVersion() throws Exception {
        payment.getPaymentConfig(context(), params(), this);
        Console.settle();
        assertTrue(answer, answer.startsWith("SUCCESS [{\"goodsId\":\"g1\""));
        // Mode 0 is Context.MODE_PRIVATE. Fetching the config also saved the server's config
        // version under he_payconfig_version.
        assertEquals("3", context().getSharedPreferences("he_sdk", 0).getString("he_payconfig_version", null));
    }

    @Test
    public void paymentHostTakesTheVersion() throws Exception {
        assertEquals("http://localhost:18090/", payment.getPaymentHost(context()));
        // The version is set on a new instance, so payment, already asked above, keeps its host
        // without a version.
        HeSDKPaymentHelper.mInstance = null;
        HeSDKPaymentHelper versioned = HeSDKPaymentHelper.getInstance();
        versioned.setPaymentVersion("v2");
        assertEquals("http://localhost:18090/v2/", versioned.getPaymentHost(context()));
        // The order succeeds under /v2/ even without a userId.
        versioned.netCreateOrder(context(), params("goodsId", "g1"), this);
        Console.settle();
        assertTrue(answer, answer.startsWith("HE"));
    }

    @Test
    public void badAnswersAndNoServerAreFailures() throws Exception {
        // Port 0 lets the system pick a free port. Every path answers 200 with the four bytes of
        // oops, matching the declared length of 4.
        HttpServer garbage = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        garbage.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, 4);
                exchange.getResponseBody().write("oops".getBytes());
                exchange.close();
            }
        });
        garbage.start();
        ReflectionHelpers.setField(payment, "payHost", "http://localhost:" + garbage.getAddress().getPort() + "/");
        payment.netValidateOrder(context(), params(), this);
        Console.settle();
        // The body is not JSON, so org.json's parse message, which begins "Value oops", reaches
        // onResult with GAME_SERVER_FAILURE.
        assertTrue(answer, answer.startsWith("GAME_SERVER_FAILURE Value oops "));
        garbage.stop(0);

        // After stop, payHost still points at the closed port. Validation reports the failed
        // connection through onResult with a null result, while getPaymentConfig reports it
        // through onFailed with a null message.
        payment.netValidateOrder(context(), params(), this);
        Console.settle();
        assertEquals("GAME_SERVER_FAILURE null", answer);
        payment.getPaymentConfig(context(), params(), this);
        Console.settle();
        assertEquals("FAILED null", answer);
    }

    @Test
    public void certificationRecordsTravelEncrypted() throws Exception {
        // The same key from the server's settings is passed to every cert call, both to send
        // records and to read them.
        String key = server.setting("cert_key");
        assertEquals("http://localhost:18090/", cert.getCertHost(context()));
        JSONObject user = new JSONObject().put("userId", "c1");
        cert.searchInfo(context(), user, key, this);
        Console.settle();
        assertEquals("FAILED 实名信息没查到", answer);
        cert.updateInfo(context(), user, key, this);
        Console.settle();
        assertEquals("FAILED 实名信息不存在", answer);

        // addInfo takes no callback. The search that follows returns the record as it was sent.
        cert.addInfo(context(), new JSONObject().put("userId", "c1").put("age", 20), key);
        Console.settle();
        cert.searchInfo(context(), user, key, this);
        Console.settle();
        assertEquals("SUCCESS {\"userId\":\"c1\",\"age\":20}", answer);
        cert.updateInfo(context(), new JSONObject().put("userId", "c1").put("age", 21), key, this);
        Console.settle();
        assertEquals("SUCCESS 更新成功", answer);

        // A key other than the server's cannot decrypt the stored record, and the call reports a
        // failure.
        cert.searchInfo(context(), user, "0000000000000000", this);
        Console.settle();
        assertEquals("FAILED 数据解密失败", answer);
    }

    @Test
    public void userCenterSendsCodeLogsInAndChecksRealName() throws Exception {
        HeSDKUserCenterHelper center = HeSDKUserCenterHelper.getInstance();
        center.getVerifyCode(context(), params("appId", "10001", "phone", "13912345678"), this);
        Console.settle();
        // A successful code request has an empty result, hence the trailing space.
        assertEquals("SUCCESS ", answer);
        center.loginUserCenter(context(), params("appId", "10001", "phone", "13912345678", "code", "x"), this);
        Console.settle();
        assertEquals("FAILED 验证码错误", answer);
        // The real code is read by reflection from the server's codes map, which is keyed by phone
        // number.
        String code = ReflectionHelpers.<Map<String, String>>getField(server, "codes").get("13912345678");
        center.loginUserCenter(context(), params("appId", "10001", "phone", "13912345678", "code", code), this);
        Console.settle();
        assertTrue(answer, answer.startsWith("SUCCESS {") && answer.contains("\"heiToken\":"));

        center.getRealName(context(), params("appId", "10001", "name", "张三", "idNum", "11010519491231002X"), this);
        Console.settle();
        // The result must be 7 followed by one digit, so any value from 70 to 79 passes.
        assertTrue(answer, answer.matches("SUCCESS 7\\d"));
        center.getRealName(context(), params("appId", "1", "name", "张三", "idNum", "11010519491231002X"), this);
        Console.settle();
        assertEquals("FAILED appId错误", answer);
    }
}

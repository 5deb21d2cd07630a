/*
 * Tests purchases, product info and purchase history through the bridge and SdkClient. It checks
 * the JS the game gets and each order's state as kept by the server. HeSDKPayHelper is a shared
 * singleton, so its paid switch and history are reset after each test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.android.helper.HeSDKPayHelper;
import com.misarel.hei.common.SdkClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

public class BillingTest extends AppCase {

    @After
    public void unpaid() throws Exception {
        HeSDKPayHelper.getInstance().setChannelAnswersPaid(false);
        ReflectionHelpers.<java.util.List<?>>getField(HeSDKPayHelper.getInstance(), "history").clear();
    }

    private JSONObject order(String orderId) {
        // The server's private orders map, keyed by order id, is read by reflection.
        return ReflectionHelpers.<Map<String, JSONObject>>getField(server, "orders").get(orderId);
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        call("requestPurchase", "g1", "6", "Gems", "desc", "googleplay", "payload1");
        // With the channel not answering paid, the game gets code 0, the HE order id, and the
        // extend JSON with its developerPayload.
        String js = lastJs();
        assertTrue(js, js.matches("window\\['purchaseCb'\\]\\(0,\"HE\\d+\",'message',\"\\{\\\\\"developerPayload\\\\\":\\\\\"payload1\\\\\",.*"));
        // The order id is the text between the first two double quotes; for example,
        // ...(0,"HE42",'message',... gives HE42.
        String orderId = js.split("\"")[1];
        assertEquals("CANCELLED", order(orderId).getString("state"));
    }

    @Test
    public void paidPurchaseIsValidatedAndKeptInTheHistory() throws Exception {
        HeSDKPayHelper.getInstance().setChannelAnswersPaid(true);
        call("requestPurchase", "g2", "30", "Gems", "desc", "googleplay", "p2");
        assertTrue(lastJs(), lastJs().startsWith("window['purchaseCb'](1,\"HE"));
        // A paid order gets code 1 and is delivered on the server; the history query then lists
        // g2.
        assertEquals("DELIVERED", order(lastJs().split("\"")[1]).getString("state"));

        record();
        call("SdkClient.queryPurchaseHistory");
        assertTrue(calls.get(0), calls.get(0).startsWith("onQueryPurchaseHistory[1, [{\"goodsId\":\"g2\""));
    }

    @Test
    public void refusedOrderIsAFailureWithTheServersMessage() throws Exception {
        call("requestPurchase", "nope", "1", "X", "desc", "googleplay", "p3");
        // An order the server refuses has an empty id, and the extend holds only the payload; the
        // server's reason goes to the SDK log.
        assertEquals("window['purchaseCb'](0,\"\",'message',\"{\\\"developerPayload\\\":\\\"p3\\\"}\");", lastJs());
        assertTrue(sdkLog().contains("extra:商品不存在: nope"));
    }

    @Test
    public void productInfoComesFromTheServer() throws Exception {
        call("requestProductInfo");
        assertTrue(lastJs(), lastJs().startsWith("window['requestProductInfoCb'](\"[{\\\"goodsId\\\":\\\"g1\\\""));
        // The product list reaches the game as an escaped JSON string, with each product carrying
        // price, autoRenew and days.
        assertTrue(lastJs().contains("\\\"price\\\":\\\"25\\\",\\\"autoRenew\\\":false,\\\"days\\\":\\\"30\\\"}]"));

        JSONArray products = server.products;
        // An empty product list is swapped in and restored in finally, even if the call throws;
        // the game then gets an empty string.
        server.products = new JSONArray();
        try {
            call("requestProductInfo");
        } finally {
            server.products = products;
        }
        assertLastJs("window['requestProductInfoCb'](\"\");");
    }

    @Test
    public void emptyHistoryAndNoMissingOrdersAnswerAsTheGameExpects() throws Exception {
        record();
        call("SdkClient.queryPurchaseHistory");
        HeSDKPayHelper.getInstance().queryMissOrder(app.get());
        Console.settle();
        // An empty history still reports code 1 with empty text, while finding no missing orders
        // reports nothing at all.
        assertEquals(Arrays.asList("onQueryPurchaseHistory[1, ]"), calls);
    }

    @Test
    public void productListJson() throws Exception {
        SdkClient client = new SdkClient(app.get(), null);
        PaymentInfo good = new PaymentInfo();
        good.setGoodsId("g1");
        good.setPrice("6");
        // Extras are merged over the item, so price 6 becomes 7, and tag stays the number 1 in the
        // list form.
        good.setExtras("{\"price\":\"7\",\"tag\":1}");
        PaymentInfo bad = new PaymentInfo();
        bad.setGoodsId("g2");
        // Unparsable extras still leave the item listed with its goodsId.
        bad.setExtras("{broken");
        JSONArray json = new JSONArray(client.toJsonForGame(Arrays.asList(good, bad)));
        assertEquals("7", json.getJSONObject(0).get("price"));
        assertEquals(1, json.getJSONObject(0).get("tag"));
        assertEquals("g2", json.getJSONObject(1).get("goodsId"));
        assertEquals("", client.toJsonForGame((java.util.List<PaymentInfo>) null));

        good.setDeveloperPayload("p");
        // A single item gives the payload plus the extras with every value as a string (tag "1");
        // broken extras give an empty string.
        assertEquals("{\"developerPayload\":\"p\",\"price\":\"7\",\"tag\":\"1\"}", client.toJsonForGame(good));
        assertEquals("", client.toJsonForGame(bad));
    }
}

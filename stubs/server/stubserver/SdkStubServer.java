/*
 * Stand-in for the SDK's servers (user center, payment, certification), which can't be had
 * here: one small HTTP server on localhost, its port and keys in stub-server.properties. Every
 * answer is computed from the request; codes, users, orders and certification records are kept
 * in memory. The SMS gateway is stood in for by printing each verification code.
 */
package stubserver;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.utils.AESCbcUtil;
import com.misarel.hei.android.utils.RegexUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

public class SdkStubServer {
    private static final long DAY = 24L * 3600 * 1000;
    private static SdkStubServer running;

    private final Properties settings = new Properties();
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> userIds = new HashMap<String, String>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> certRecords = new HashMap<String, String>();
    /** The client config's products; a test may replace them. */
    public JSONArray products;

    /** Starts the server once per process and returns it. */
    public static synchronized SdkStubServer start() throws IOException {
        if (running == null) {
            running = new SdkStubServer();
        }
        return running;
    }

    private SdkStubServer() throws IOException {
        settings.load(resource("stub-server.properties"));
        try {
            products = new JSONArray(new String(HttpRequest.readAll(resource(settings.getProperty("products"))), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException("products file", e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(setting("port"))), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public String setting(String key) {
        return settings.getProperty(key);
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = SdkStubServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no " + name);
        }
        return in;
    }

    /** The store's notice that an order was paid, which the client may never have reported. */
    public synchronized void notifyPaid(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order != null && "INIT".equals(order.optString("state"))) {
            put(order, "state", "PAID");
            put(order, "purchaseTime", System.currentTimeMillis());
        }
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] answer;
        int status = 200;
        if (path.startsWith("files/")) {
            try {
                answer = HttpRequest.readAll(resource(path.substring("files/".length())));
            } catch (IOException e) {
                answer = new byte[0];
                status = 404;
            }
        } else {
            String body = new String(HttpRequest.readAll(exchange.getRequestBody()), "UTF-8");
            JSONObject result;
            try {
                result = route(path, exchange.getRequestHeaders().getFirst("sdk-appid"), body);
            } catch (JSONException e) {
                result = answer(400, e.getMessage());
            }
            if (result == null) {
                status = 404;
                result = answer(404, "no such path");
            }
            answer = result.toString().getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private JSONObject route(String path, String headerAppId, String body) throws JSONException, IOException {
        if (path.startsWith("user-certification/")) {
            String[] parts = path.split("/");
            return parts.length == 3 ? certification(parts[1], parts[2], body) : null;
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (path.startsWith("usercenter/")) {
            if (!setting("appId").equals(form.get("appId"))) {
                return answer(401, "appId错误");
            }
            return userCenter(path.substring("usercenter/".length()), form);
        }
        // Payment paths may carry a version segment before apiv3.
        int api = path.indexOf("apiv3/");
        if (api < 0) {
            return null;
        }
        if (!setting("appId").equals(headerAppId)) {
            return answer(401, "appId错误");
        }
        return payment(path.substring(api + "apiv3/".length()), form);
    }

    private JSONObject userCenter(String op, Map<String, String> form) throws JSONException {
        String phone = form.get("phone");
        if (op.equals("code")) {
            if (!RegexUtils.isMobile(phone)) {
                return answer(1, "手机号格式错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[SMS stand-in] " + phone + " 验证码: " + code);
            return answer(0, "验证码已发送");
        }
        if (op.equals("login")) {
            String code = codes.get(phone);
            if (code == null || !code.equals(form.get("code"))) {
                return answer(2, "验证码错误");
            }
            codes.remove(phone);
            if (!userIds.containsKey(phone)) {
                userIds.put(phone, "U" + (100000 + userIds.size()));
            }
            JSONObject user = new JSONObject();
            user.put("userId", userIds.get(phone));
            user.put("channelUserName", phone);
            user.put("channelToken", UUID.randomUUID().toString());
            user.put("headimgurl", "");
            user.put("heiToken", UUID.randomUUID().toString());
            return answer(0, "登录成功").put("ret", user);
        }
        if (op.equals("realname")) {
            String idNum = form.get("idNum");
            if (!RegexUtils.checkChinese(form.get("name")) || !RegexUtils.checkIdCard(idNum)) {
                return answer(3, "身份信息无效");
            }
            return answer(0, "实名成功").put("ret", age(idNum));
        }
        return null;
    }

    /** Whole years from the birth date in the ID number to today. */
    private static int age(String idNum) {
        Calendar today = Calendar.getInstance();
        int birthYear = Integer.parseInt(idNum.substring(6, 10));
        int birthDay = Integer.parseInt(idNum.substring(10, 14));
        int day = (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
        return today.get(Calendar.YEAR) - birthYear - (day < birthDay ? 1 : 0);
    }

    private JSONObject payment(String op, Map<String, String> form) throws JSONException {
        if (op.equals("service/config/client")) {
            JSONObject ret = new JSONObject().put("version", setting("config_version")).put("products", products);
            return answer(0, "ok").put("ret", ret);
        }
        if (op.equals("service/order/check")) {
            JSONArray paid = new JSONArray();
            for (JSONObject order : orders.values()) {
                if ("PAID".equals(order.optString("state")) && order.optString("userId").equals(form.get("userId"))) {
                    order.put("state", "DELIVERED");
                    paid.put(order);
                }
            }
            return answer(0, "ok").put("ret", new JSONObject().put("checkOrderResults", paid));
        }
        if (op.equals("payment/init")) {
            JSONObject product = product(form.get("goodsId"));
            if (product == null) {
                return answer(1, "商品不存在: " + form.get("goodsId"));
            }
            String orderId = "HE" + new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + (orders.size() + 1);
            JSONObject order = new JSONObject().put("orderId", orderId).put("goodsId", form.get("goodsId"))
                    .put("price", product.optString("price")).put("currency", product.optString("currency"))
                    .put("skuType", product.optString("skuType"));
            orders.put(orderId, new JSONObject(order.toString()).put("state", "INIT").put("userId", form.get("userId"))
                    .put("developerPayload", form.get("developerPayload")));
            return answer(0, "ok").put("ret", order);
        }
        JSONObject order = orders.get(form.get("orderId"));
        if (order == null) {
            return answer(1, "订单不存在");
        }
        String state = order.optString("state");
        if (op.equals("payment/cancel")) {
            if (!state.equals("INIT")) {
                return answer(2, "订单不可取消: " + state);
            }
            order.put("state", "CANCELLED");
            return answer(0, "订单已取消");
        }
        if (op.equals("payment/pay")) {
            if (!state.equals("INIT") && !state.equals("PAID")) {
                return answer(2, "订单状态错误: " + state);
            }
            if (form.get("purchaseToken") == null || form.get("purchaseToken").isEmpty()) {
                return answer(38, "支付未确认，请稍后重试");
            }
            order.put("state", "DELIVERED").put("purchaseTime", System.currentTimeMillis());
            return answer(0, "ok").put("ret", order);
        }
        if (op.equals("payment/getinfo")) {
            if (!state.equals("DELIVERED")) {
                return answer(3, "订单未支付");
            }
            long expires = "subs".equals(order.optString("skuType")) ? order.optLong("purchaseTime") + 30 * DAY : 0;
            JSONObject data = new JSONObject().put("orderId", order.optString("orderId")).put("expiresTime", expires);
            return answer(0, "ok").put("ret", new JSONObject().put("data", data));
        }
        return null;
    }

    private JSONObject product(String goodsId) {
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (product != null && product.optString("goodsId").equals(goodsId)) {
                return product;
            }
        }
        return null;
    }

    private JSONObject certification(String op, String appId, String body) throws JSONException {
        if (!setting("appId").equals(appId)) {
            return answer(401, "appId错误");
        }
        String plain = AESCbcUtil.decrypt(body, setting("cert_iv"), setting("cert_key"));
        if (plain == null) {
            return answer(400, "数据解密失败");
        }
        JSONObject request = new JSONObject(plain);
        String userId = request.getString("userId");
        if (op.equals("search")) {
            String record = certRecords.get(userId);
            if (record == null) {
                return answer(201, "实名信息不存在");
            }
            return answer(200, "ok").put("user_info", AESCbcUtil.encrypt(record, setting("cert_iv"), setting("cert_key")));
        }
        if (op.equals("add")) {
            certRecords.put(userId, plain);
            return answer(200, "添加成功");
        }
        if (op.equals("update")) {
            if (!certRecords.containsKey(userId)) {
                return answer(404, "实名信息不存在");
            }
            certRecords.put(userId, plain);
            return answer(200, "更新成功");
        }
        return null;
    }

    private static JSONObject answer(int code, String message) {
        JSONObject answer = new JSONObject();
        put(answer, "code", code);
        put(answer, "message", message);
        return answer;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

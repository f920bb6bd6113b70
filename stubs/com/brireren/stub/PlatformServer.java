// Stand-in for the platform server at RequestHelper.BASE_URL: not the real server. It speaks the
// SDK's protocol (platformv1/init, quickregister, register, login, paylist, topay/app) on 127.0.0.1
// only, and keeps accounts, tokens and orders in memory while it runs.
// By hand: mvn test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.brireren.stub.PlatformServer
package com.brireren.stub;

import com.brireren.sdk.utils.DesTool;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformServer extends NanoHTTPD {
    private static final String SDK_FLAG = "xm";
    private static final Set<String> PAY_TYPES = Collections.singleton("alipay");

    private final String appId;
    private final String appKey;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);

    public PlatformServer(String appId, String appKey, int port, boolean daemon) throws IOException {
        super("127.0.0.1", port);
        this.appId = appId;
        this.appKey = appKey;
        start(SOCKET_READ_TIMEOUT, daemon);
    }

    // the app's id, key and base URL, from the SDK's own XMConfig
    public static PlatformServer fromConfig(boolean daemon) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/XMConfig")),
                StandardCharsets.UTF_8));
        return new PlatformServer(config.optString("appId"), config.optString("appKey"),
                URI.create(config.optString("baseUrl")).getPort(), daemon);
    }

    public static void main(String[] args) throws Exception {
        fromConfig(false);
        System.out.println("platform server stand-in on 127.0.0.1, Ctrl-C to stop");
    }

    @Override
    public Response serve(IHTTPSession session) {
        String answer;
        try {
            answer = answer(session).toString();
        } catch (Exception e) {
            answer = "{\"errno\":0,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        Response response = newFixedLengthResponse(answer);
        if (answer.contains("\"user_id\"")) {
            // a login starts a session cookie
            response.addHeader("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
        }
        return response;
    }

    private JSONObject answer(IHTTPSession session) throws Exception {
        byte[] body = new byte[Integer.parseInt(session.getHeaders().get("content-length"))];
        new DataInputStream(session.getInputStream()).readFully(body);
        JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        String path = session.getUri().substring("/platformv1/".length());
        if (!path.equals("init") && !tokens.contains(request.optString("token"))) {
            return new JSONObject().put("errno", 2);
        }
        if (!appId.equals(request.optString("package_id")) || !sign(request).equals(request.optString("sign"))) {
            throw new IllegalArgumentException("签名错误");
        }
        return new JSONObject().put("errno", 1).put("data", data(path, request));
    }

    // md5 of the values ordered by key, followed by the app key
    private String sign(JSONObject request) {
        Set<String> keys = new TreeSet<>();
        request.keys().forEachRemaining(keys::add);
        keys.remove("sign");
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(request.opt(key));
        }
        return DesTool.Md5(values + appKey);
    }

    private Object data(String path, JSONObject request) throws Exception {
        String userName = request.optString("user_name");
        String password = request.optString("password");
        switch (path) {
            case "init":
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                return new JSONObject().put("token", token).put("sdk_flag", SDK_FLAG)
                        .put("ad_params", new JSONObject().put("pmxxq_android_id", "ad_" + appId));
            case "quickregister":
                userName = "xm" + ids.incrementAndGet();
                password = UUID.randomUUID().toString().substring(0, 8);
                return user(newAccount(userName, password)).put("user_name", userName).put("password", password);
            case "register":
                return user(newAccount(userName, password));
            case "login":
                JSONObject account = accounts.get(userName);
                if (account == null || !account.getString("password").equals(password)) {
                    throw new IllegalArgumentException("用户名或密码错误");
                }
                return user(account);
            case "paylist":
                return new JSONArray(PAY_TYPES);
            case "topay/app":
                int money = request.optInt("money");
                if (!PAY_TYPES.contains(request.optString("pay_type")) || money <= 0) {
                    throw new IllegalArgumentException("支付参数有误");
                }
                String orderId = "XM" + ids.incrementAndGet();
                orders.put(orderId, request);
                return new JSONObject().put("orderInfo", "out_trade_no=" + orderId
                        + "&total_amount=" + String.format("%.2f", money / 100.0) + "&subject=" + request.optString("product_title"));
            default:
                throw new IllegalArgumentException("unknown request: " + path);
        }
    }

    private JSONObject newAccount(String userName, String password) throws Exception {
        JSONObject account = new JSONObject().put("user_id", String.valueOf(ids.incrementAndGet())).put("password", password);
        if (accounts.putIfAbsent(userName, account) != null) {
            throw new IllegalArgumentException("用户名已存在");
        }
        return account;
    }

    // a login answers the user, signed
    private JSONObject user(JSONObject account) throws Exception {
        String userId = account.getString("user_id");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return new JSONObject().put("user_id", userId).put("sdk_flag", SDK_FLAG).put("timestamp", timestamp)
                .put("sign", DesTool.Md5(userId + SDK_FLAG + timestamp + appKey));
    }
}

/*
 * Plain stand-in for the HTTP services that the app's jobs call (third-party token, service list,
 * order submit/pay, repair, weather, image match, internet radio API), for a run on this machine;
 * it is none of those services. It answers by path, so it works both as the target of a URL and as
 * the HTTP proxy that the JVM's http.proxyHost/http.proxyPort settings point every plain-HTTP URL
 * of the app at (the code's URLs name outside hosts). Tokens come from the main server's logins
 * (Accounts). Payments always answer unpaid; the stand-in holds no goods, services, media or images.
 */
package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpStub {

    /** net/cons/ServiceCode */
    static final int RESULT_OK = 1;
    static final int RESULT_TOKEN_NOT_FOUND = 4101;
    static final int RESULT_WALLET_INACTIVE = 4104;
    static final int REPAIR_AUTH_FAILED = 8003;

    private final Accounts accounts;
    private final HttpServer server;
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** 报修中的令牌 */
    private final Set<String> openRepairs = ConcurrentHashMap.newKeySet();
    private final Set<String> radioTokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger orderIds = new AtomicInteger(1);

    public HttpStub(Accounts accounts, String host, int port) throws IOException {
        this.accounts = accounts;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        server.createContext("/", this::handle);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                params.putAll(params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            JSONObject reply = answer(ex, path, params);
            if (reply == null) {
                send(ex, 404, "{}");
            } else {
                send(ex, 200, reply.toString());
            }
        } catch (JSONException e) {
            send(ex, 500, "{}");
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(HttpExchange ex, String path, Map<String, String> params) throws JSONException {
        // 第三方令牌: 参数拼在 .../getToken/ 后面作为最后一段路径(UrlUtils.appendParams2)
        if (path.startsWith("/ThirdPartyAuthToken/getToken/")) {
            params.putAll(params(path.substring("/ThirdPartyAuthToken/getToken/".length())));
            String answer = accounts.newThirdToken(params.get("token"));
            if (answer == null) {
                return new JSONObject().put("errorCode", -1).put("errorMsg", "token not found");
            }
            return new JSONObject().put("errorCode", 0).put("answer", answer).put("errorMsg", "");
        }
        if (path.startsWith("/api/newservices/apiservices/showServices_G2/")) {
            return new JSONObject().put("errorCode", "0").put("data", new JSONArray());
        }
        if (path.equals("/devices/submitOrder")) {
            if (!accounts.isThirdToken(params.get("trd_ac"))) {
                return result(RESULT_TOKEN_NOT_FOUND, "token not found");
            }
            String orderId = String.valueOf(orderIds.getAndIncrement());
            orders.put(orderId, params);
            return result(RESULT_OK, "").put("turingcat_order_id", orderId);
        }
        if (path.equals("/devices/payForOrder") || path.equals("/devices/key_pay")) {
            // 支付替身: 一律未付
            if (!accounts.isThirdToken(params.get("trd_ac"))) {
                return result(RESULT_TOKEN_NOT_FOUND, "token not found");
            }
            return result(RESULT_WALLET_INACTIVE, "wallet inactive");
        }
        if (path.equals("/api/centerControl/postRepair")) {
            String token = params.get("access_token");
            if (!accounts.isThirdToken(token)) {
                return new JSONObject().put("err_code", REPAIR_AUTH_FAILED).put("err_msg", "auth failed");
            }
            String action = params.getOrDefault("action", "");
            if (action.equals("submit")) {
                openRepairs.add(token);
            } else if (action.equals("dismiss")) {
                openRepairs.remove(token);
            } else {
                return new JSONObject().put("err_code", -1).put("err_msg", "unknown action");
            }
            return new JSONObject().put("err_code", 0).put("err_msg", "");
        }
        if (path.equals("/weather/queryCity")) {
            return new JSONObject().put("result", 0).put("retData", new JSONObject().put("city", weather()[0]));
        }
        if (path.equals("/weather/query_proxy_weather")) {
            String[] w = weather();
            if (!w[0].equals(params.get("city_name"))) {
                return new JSONObject().put("result", 0).put("err_num", 1).put("err_msg", "no weather for city");
            }
            JSONObject weather = new JSONObject().put("cond", w[1]).put("tmp", Integer.parseInt(w[2]))
                    .put("l_tmp", Integer.parseInt(w[3])).put("h_tmp", Integer.parseInt(w[4]))
                    .put("icon_id", 0).put("icon_url", "").put("icon_md5", "").put("pm25", Integer.parseInt(w[5]));
            return new JSONObject().put("result", 0).put("err_num", 0).put("err_msg", "")
                    .put("carry_str", "").put("weather", weather);
        }
        if (path.equals("/TuringcatImageMatch/smartlink/delete")) {
            boolean valid = accounts.isThirdToken(ex.getRequestHeaders().getFirst("token"));
            return new JSONObject().put("code", valid ? 0 : -1);
        }
        // 网络电台
        if (path.equals("/access")) {
            if (params.getOrDefault("client_id", "").isEmpty()) {
                return new JSONObject().put("errorno", -1).put("errormsg", "client_id missing");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            radioTokens.add(token);
            return new JSONObject().put("access_token", token).put("expires_in", 7200);
        }
        if (path.startsWith("/v6/media/") || path.startsWith("/search/")) {
            if (!radioTokens.contains(params.get("access_token"))) {
                return new JSONObject().put("errorno", -1).put("errormsg", "invalid access_token");
            }
            return new JSONObject().put("errorno", 0).put("data", new JSONArray());
        }
        return null;
    }

    /** 城市,天气,温度,最低,最高,PM2.5: 取自系统属性 cloudstub.weather */
    private static String[] weather() {
        String[] w = System.getProperty("cloudstub.weather", "Local,Sunny,20,15,25,30").split(",");
        return w.length == 6 ? w : new String[] {"Local", "Sunny", "20", "15", "25", "30"};
    }

    private static JSONObject result(int result, String msg) throws JSONException {
        return new JSONObject().put("result", result).put("msg", msg);
    }

    /** "k=v&k=v", 值做 URL 解码 */
    static Map<String, String> params(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Plain stand-in for the HTTP services that the app's jobs call (third-party token, service list
 * and service pages, order submit/pay, repair, weather, image match, internet radio API, and the
 * health band's service), for a run on this machine; it is none of those services. It answers by
 * path, so it works both as the target of a URL and as the HTTP proxy that the JVM's
 * http.proxyHost/http.proxyPort settings point every plain-HTTP URL of the app at (the code's URLs
 * name outside hosts); the band's service listens on its own port (jawbone.api.url). Tokens come
 * from the main server's logins (Accounts). Services, radio channels, cities with their weather and
 * the band's records are read from its data file HttpStub.json (system property cloudstub.httpData,
 * default stubs/cloudstub/HttpStub.json); the images it is sent are kept in memory. Payments always
 * answer unpaid.
 */
package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpStub {

    /** net/cons/ServiceCode */
    static final int RESULT_OK = 1;
    static final int RESULT_TOKEN_NOT_FOUND = 4101;
    static final int RESULT_WALLET_INACTIVE = 4104;
    static final int REPAIR_AUTH_FAILED = 8003;
    /** 手环每天记录里累加的字段 */
    private static final String[] BAND_SUMS = {"moveStep", "moveDistance", "moveTotalCalories", "sleepTime",
            "sleepSoundTime", "sleepAwakeTimes"};
    /** 已经回复过的标记 */
    private static final JSONObject SENT = new JSONObject();

    private final Accounts accounts;
    private final HttpServer server;
    private final HttpServer bandServer;
    private final JSONObject data;
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** 报修中的令牌 */
    private final Set<String> openRepairs = ConcurrentHashMap.newKeySet();
    private final Set<String> radioTokens = ConcurrentHashMap.newKeySet();
    /** 收到的图片: "控制器/联动/序号" → jpg */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Set<String> bandCodes = ConcurrentHashMap.newKeySet();
    private final Set<String> bandTokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger orderIds = new AtomicInteger(1);

    public HttpStub(Accounts accounts, String host, int port, int bandPort) throws IOException {
        this.accounts = accounts;
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(
                    System.getProperty("cloudstub.httpData", "stubs/cloudstub/HttpStub.json")).toPath()),
                    StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        server.createContext("/", this::handle);
        bandServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), bandPort), 0);
        bandServer.createContext("/", this::handle);
        server.createContext("/update/", Updates::serve);
        server.createContext("/irlib/", IrCodes::serve);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
        bandServer.start();
    }

    public void stop() {
        server.stop(0);
        bandServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
                params.putAll(type.startsWith("multipart/form-data") ? parts(type, body)
                        : params(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
            }
            JSONObject reply = answer(ex, path, params);
            if (reply == null) {
                send(ex, 404, "{}");
            } else if (reply != SENT) {
                send(ex, 200, reply.toString());
            }
        } catch (JSONException e) {
            send(ex, 500, "{}");
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(HttpExchange ex, String path, Map<String, String> params) throws JSONException, IOException {
        String[] seg = path.split("/");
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
            // .../showServices_G2/<cid>/<设备类型>?lang=<语言>
            if (number(after(seg, "showServices_G2")) <= 0) {
                return new JSONObject().put("errorCode", "1").put("errorMsg", "cid missing");
            }
            int deviceType = number(after(seg, after(seg, "showServices_G2")));
            JSONArray list = new JSONArray();
            JSONArray services = data.getJSONArray("services");
            for (int i = 0; i < services.length(); i++) {
                JSONObject s = services.getJSONObject(i);
                if (contains(s.getJSONArray("types"), deviceType)) {
                    JSONObject names = s.getJSONObject("name");
                    list.put(new JSONObject().put("name", names.optString(params.get("lang"), names.getString("en")))
                            .put("logo_url", "").put("url", s.getString("url")));
                }
            }
            return new JSONObject().put("errorCode", "0").put("data", list);
        }
        JSONObject service = find(data.getJSONArray("services"), s -> URI.create(s.getString("url")).getPath().equals(path));
        if (service != null) {
            // 服务页: 带着第三方令牌打开
            boolean valid = accounts.isThirdToken(params.get("trd_ac"));
            String html = "<html><body><h1>" + service.getJSONObject("name").getString("en") + "</h1><p>"
                    + (valid ? "signed in, phone " + params.getOrDefault("phone", "") : "token not found") + "</p></body></html>";
            send(ex, valid ? 200 : 401, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return SENT;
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
            // 按 IP 前缀找城市; 没有城市时回错误状态(调用方取不到结果, 留着原来的城市)
            String ip = params.getOrDefault("ip", "");
            if (ip.isEmpty()) {
                send(ex, 400, result(1, "ip missing").toString());
                return SENT;
            }
            JSONObject city = find(data.getJSONArray("cities"), c -> {
                for (int i = 0; i < c.getJSONArray("ips").length(); i++) {
                    if (ip.startsWith(c.getJSONArray("ips").getString(i))) {
                        return true;
                    }
                }
                return false;
            });
            if (city == null) {
                send(ex, 404, result(2, "no city for ip " + ip).toString());
                return SENT;
            }
            return new JSONObject().put("result", 0).put("retData", new JSONObject().put("city", city.getString("name")));
        }
        if (path.equals("/weather/query_proxy_weather")) {
            String name = params.getOrDefault("city_name", "");
            JSONObject city = find(data.getJSONArray("cities"), c -> c.getString("name").equals(name));
            if (city == null) {
                return new JSONObject().put("result", 0).put("err_num", name.isEmpty() ? 1 : 2)
                        .put("err_msg", name.isEmpty() ? "city_name missing" : "no weather for city " + name);
            }
            JSONObject weather = new JSONObject().put("cond", city.getString("cond")).put("tmp", city.getInt("tmp"))
                    .put("l_tmp", city.getInt("l_tmp")).put("h_tmp", city.getInt("h_tmp")).put("pm25", city.getInt("pm25"))
                    .put("icon_id", 0).put("icon_url", "").put("icon_md5", "");
            return new JSONObject().put("result", 0).put("err_num", 0).put("err_msg", "")
                    .put("carry_str", "").put("weather", weather);
        }
        // 联动的关联图片
        if (path.equals("/ImageMatch/smartlink/relate") || path.equals("/ImageMatch/smartlink/match")
                || path.equals("/TuringcatImageMatch/smartlink/delete")) {
            if (!accounts.isThirdToken(ex.getRequestHeaders().getFirst("token"))) {
                return new JSONObject().put("code", -1).put("msg", "token not found");
            }
            String ctrl = params.getOrDefault("ctrolId", "");
            String link = params.getOrDefault("smartLinkId", "");
            String index = params.getOrDefault("index", "");
            byte[] file = params.containsKey("file") ? params.get("file").getBytes(StandardCharsets.ISO_8859_1) : null;
            if (path.endsWith("/relate")) {
                if (ctrl.isEmpty() || link.isEmpty() || index.isEmpty() || file == null) {
                    return new JSONObject().put("code", 1).put("msg", "ctrolId, smartLinkId, index and file wanted");
                }
                images.put(ctrl + "/" + link + "/" + index, file);
                return new JSONObject().put("code", 0);
            }
            if (path.endsWith("/match")) {
                if (ctrl.isEmpty() || file == null) {
                    return new JSONObject().put("code", 1).put("msg", "ctrolId and file wanted");
                }
                int match = -1;
                for (Map.Entry<String, byte[]> image : images.entrySet()) {
                    if (image.getKey().startsWith(ctrl + "/") && Arrays.equals(image.getValue(), file)) {
                        match = Integer.parseInt(image.getKey().split("/")[1]);
                    }
                }
                return new JSONObject().put("code", 0).put("smartLinkId", match);
            }
            if (ctrl.isEmpty() || link.isEmpty()) {
                return new JSONObject().put("code", 1).put("msg", "ctrolId and smartLinkId wanted");
            }
            images.keySet().removeIf(key -> key.startsWith(ctrl + "/" + link + "/"));
            return new JSONObject().put("code", 0);
        }
        if (path.startsWith("/ImageMatch/upload/smartLink/")) {
            byte[] image = images.get(path.substring("/ImageMatch/upload/smartLink/".length()).replace(".jpg", ""));
            if (image == null) {
                return null;
            }
            send(ex, 200, "image/jpeg", image);
            return SENT;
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
            return radio(seg);
        }
        if (path.startsWith("/radio/")) {
            // 节目的音频: 数据里给的本机文件
            JSONObject program = program(number(seg.length > 2 ? seg[2].replace(".wav", "") : ""));
            File file = program == null ? null : new File(program.getString("file"));
            if (file == null || !file.isFile()) {
                return null;
            }
            send(ex, 200, "audio/wav", Files.readAllBytes(file.toPath()));
            return SENT;
        }
        // 健康手环的服务(jawbone.api.url)
        if (path.equals("/oauth/authorize")) {
            String redirect = params.getOrDefault("redirect_uri", "");
            if (redirect.isEmpty()) {
                send(ex, 400, new JSONObject().put("error", "redirect_uri missing").toString());
                return SENT;
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            boolean known = band().getString("client_id").equals(params.get("client_id"));
            if (known) {
                bandCodes.add(code);
            }
            ex.getResponseHeaders().set("Location", redirect + (known ? "?code=" + code : "?error=unauthorized_client"));
            send(ex, 302, "{}");
            return SENT;
        }
        if (path.equals("/oauth/token")) {
            if (!band().getString("client_id").equals(params.get("client_id"))
                    || !band().getString("client_secret").equals(params.get("client_secret"))
                    || !bandCodes.remove(params.getOrDefault("code", ""))) {
                send(ex, 400, new JSONObject().put("error", "invalid_grant").toString());
                return SENT;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            bandTokens.add(token);
            return new JSONObject().put("access_token", token).put("refresh_token", token + "r").put("token_type", "Bearer");
        }
        if (seg.length == 3 && (seg[2].equals("user") || seg[2].equals("trends"))) {
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            if (!auth.startsWith("Bearer ") || !bandTokens.contains(auth.substring(7))) {
                send(ex, 401, new JSONObject().put("meta", new JSONObject().put("code", 401)).toString());
                return SENT;
            }
            if (seg[2].equals("user")) {
                return new JSONObject().put("data", band().getJSONObject("user"));
            }
            String size = params.getOrDefault("bucket_size", "");
            int count = number(params.get("num_buckets"));
            if (!Arrays.asList("d", "w", "m").contains(size) || count <= 0) {
                send(ex, 400, new JSONObject().put("meta", new JSONObject().put("code", 400)
                        .put("error_detail", "bucket_size d, w or m and num_buckets wanted")).toString());
                return SENT;
            }
            return trends(size, count);
        }
        return null;
    }

    /** 电台: 分类、分类的属性、分类下按属性的频道、频道的节目、按关键词找频道 */
    private JSONObject radio(String[] seg) throws JSONException {
        JSONObject radio = data.getJSONObject("radio");
        JSONArray list = new JSONArray();
        if (seg[1].equals("search")) {
            String word = seg.length > 2 ? decode(seg[2]).toLowerCase() : "";
            if (word.isEmpty()) {
                return new JSONObject().put("errorno", 1).put("errormsg", "keyword missing");
            }
            JSONArray channels = radio.getJSONArray("channels");
            for (int i = 0; i < channels.length(); i++) {
                JSONObject c = channels.getJSONObject(i);
                if (c.getString("title").toLowerCase().contains(word)) {
                    list.put(new JSONObject().put("id", c.getInt("id")).put("cover", "").put("title", c.getString("title")));
                }
            }
            return new JSONObject().put("errorno", 0)
                    .put("data", new JSONArray().put(new JSONObject().put("doclist", new JSONObject().put("docs", list))));
        }
        String channelId = after(seg, "channelondemands");
        if (channelId != null) {
            JSONObject channel = find(radio.getJSONArray("channels"), c -> c.getInt("id") == number(channelId));
            if (channel == null) {
                return new JSONObject().put("errorno", 1).put("errormsg", "unknown channel " + channelId);
            }
            JSONArray programs = channel.getJSONArray("programs");
            for (int i = 0; i < programs.length(); i++) {
                JSONObject p = programs.getJSONObject(i);
                JSONObject file = new JSONObject().put("file_path", "radio/" + p.getInt("id") + ".wav");
                list.put(new JSONObject().put("id", p.getInt("id")).put("title", p.getString("title"))
                        .put("duration", p.getInt("duration"))
                        .put("mediainfo", new JSONObject().put("bitrates_url", new JSONArray().put(file))));
            }
            return page(list, seg);
        }
        String categoryId = after(seg, "categories");
        if (categoryId == null || categoryId.isEmpty()) {
            JSONArray categories = radio.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = categories.getJSONObject(i);
                list.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")));
            }
            return new JSONObject().put("errorno", 0).put("data", list);
        }
        JSONObject category = find(radio.getJSONArray("categories"), c -> c.getInt("id") == number(categoryId));
        if (category == null) {
            return new JSONObject().put("errorno", 1).put("errormsg", "unknown category " + categoryId);
        }
        String attr = after(seg, "attr");
        if (attr == null) {
            return new JSONObject().put("errorno", 0).put("data", category.getJSONArray("attrs"));
        }
        JSONArray channels = radio.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            if (c.getInt("category") == category.getInt("id") && contains(c.getJSONArray("attrs"), number(attr))) {
                list.put(new JSONObject().put("id", c.getInt("id")).put("title", c.getString("title"))
                        .put("category_id", c.getInt("category"))
                        .put("thumbs", new JSONObject().put("200_thumb", "").put("400_thumb", "")));
            }
        }
        return page(list, seg);
    }

    /** .../curpage/<页>/pagesize/<每页> 的那一页 */
    private static JSONObject page(JSONArray list, String[] seg) throws JSONException {
        int page = number(after(seg, "curpage"));
        int size = number(after(seg, "pagesize"));
        if (page <= 0 || size <= 0) {
            return new JSONObject().put("errorno", 1).put("errormsg", "curpage and pagesize wanted");
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.length(), page * size); i++) {
            out.put(list.get(i));
        }
        return new JSONObject().put("errorno", 0).put("total", list.length()).put("data", out);
    }

    private JSONObject program(int id) throws JSONException {
        JSONArray channels = data.getJSONObject("radio").getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            JSONObject program = find(channels.getJSONObject(i).getJSONArray("programs"), p -> p.getInt("id") == id);
            if (program != null) {
                return program;
            }
        }
        return null;
    }

    private JSONObject band() throws JSONException {
        return data.getJSONObject("band");
    }

    /** 手环记录按天(d)、周(w)或月(m)合计, 取最近 count 段 */
    private JSONObject trends(String size, int count) throws JSONException {
        TreeMap<LocalDate, JSONObject> buckets = new TreeMap<>();
        JSONArray days = band().getJSONArray("days");
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            LocalDate date = LocalDate.parse(day.getString("date"));
            LocalDate start = size.equals("d") ? date : size.equals("w") ? date.with(DayOfWeek.MONDAY) : date.withDayOfMonth(1);
            JSONObject bucket = buckets.get(start);
            if (bucket == null) {
                bucket = new JSONObject().put("month", String.valueOf(start.getMonthValue()))
                        .put("day", String.valueOf(start.getDayOfMonth())).put("date",
                        String.valueOf(start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
                buckets.put(start, bucket);
            }
            for (String key : BAND_SUMS) {
                bucket.put(key, bucket.optInt(key) + day.getInt(key));
            }
            bucket.put("weight", day.getInt("weight"));
        }
        List<JSONObject> list = new ArrayList<>(buckets.values());
        list = list.subList(Math.max(0, list.size() - count), list.size());
        return new JSONObject().put("meta", new JSONObject().put("code", 200)).put("data", new JSONObject()
                .put("earliest", list.isEmpty() ? "" : list.get(0).getString("date")).put("data", new JSONArray(list)));
    }

    private interface Test {
        boolean test(JSONObject o) throws JSONException;
    }

    private static JSONObject find(JSONArray array, Test test) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (test.test(array.getJSONObject(i))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean contains(JSONArray array, int value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getInt(i) == value) {
                return true;
            }
        }
        return false;
    }

    /** 路径里某段之后的那段, 没有时 null */
    private static String after(String[] seg, String name) {
        int i = Arrays.asList(seg).indexOf(name);
        return i < 0 ? null : i + 1 < seg.length ? seg[i + 1] : "";
    }

    /** 数字, 不是数字时 -1 */
    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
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

    /** multipart/form-data 的各部分(按 ISO-8859-1 原样保留字节) */
    private static Map<String, String> parts(String type, String body) {
        Map<String, String> params = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find() && part.endsWith("\r\n")) {
                params.put(name.group(1), part.substring(end + 4, part.length() - 2));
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
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

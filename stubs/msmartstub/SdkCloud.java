/*
 * Plain stand-in for the appliance SDK's cloud server (a sign-in service that also relays to
 * appliances), for a run on this machine; it is not that server. It answers the form POSTs the SDK
 * sends to <msmart.server>/v1/<command>: it checks the signature (SHA-256 of "/v1/<command>", the
 * sorted parameters and the app's key) and the session, and replies
 * {"errorCode":"0","msg":"","result":{...}} with the fields the SDK's reply models read. Apps,
 * accounts, families and appliances are kept in memory. An appliance stand-in that is attached
 * counts as online in the cloud, and "appliance/transparent/send" hands it the UART frame. A set-up
 * appliance on the router reports its id and serial number (report): binding that SN answers that id.
 * Products, regions, service items, manuals, appliance type groups and the latest firmware and app
 * versions (offered to a caller with an older one) come from its data file (msmartstub.data,
 * default stubs/msmartstub/SdkCloudData.json).
 * It sends no SMS: a verification code is printed and kept for getVerifyCode.
 */
package msmartstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkCloud {

    static final int OK = 0;
    static final int SESSION_INVALID = 3101;
    static final int WRONG_ACCOUNT = 3102;
    static final int BAD_PARAMS = 3105;
    static final int WRONG_VERIFY_CODE = 3107;
    static final int FAMILY_NOT_FOUND = 3201;
    static final int ALREADY_MEMBER = 3301;
    static final int NOT_IN_FAMILY = 3302;
    static final int ACCOUNT_EXISTS = 3303;
    static final int NOT_INVITED = 3304;
    static final int NOT_PARENT = 3305;
    static final int APPLIANCE_NOT_FOUND = 3401;
    static final int APPLIANCE_OFFLINE = 3402;

    static final String ROLE_PARENT = "1001";
    static final String ROLE_MEMBER = "1002";

    private final HttpServer server;
    private final Map<String, String> appKeys = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<Long, Family> families = new ConcurrentHashMap<>();
    private final Map<String, Appliance> appliances = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** mobile -> the last verification code sent to it */
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    /** reset id -> mobile, from a verified password reset */
    private final Map<String, String> resetIds = new ConcurrentHashMap<>();
    /** after-sales service tickets: their form fields, serviceId, status, createTime */
    private final List<Map<String, String>> tickets = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    /** products, regions, service items, manuals, type groups, firmware and app versions */
    private final JSONObject data;

    static class Account {
        long userId;
        String loginAccount;
        /** SHA-256 of the password, as registration sends it. */
        String passwordHash;
        String nickname;
        String loginId;
        /** sex, age, address, phone, signature, pushToken, pic as the user set them */
        final Map<String, String> profile = new ConcurrentHashMap<>();
    }

    static class Session {
        Account account;
        String appKey;
        /** The key the SDK takes from the access token; serial numbers travel AES-coded with it. */
        String dataKey;
    }

    static class Family {
        long id;
        String number;
        String name;
        String des = "";
        String address = "";
        String coordinate = "";
        String createTime;
        long creatorId;
        /** user id -> role id */
        final Map<Long, String> members = new ConcurrentHashMap<>();
        /** users for whom this family is the default one */
        final List<Long> defaultFor = new ArrayList<>();
        /** users invited by a parent, and users who asked to join */
        final List<Long> invited = new CopyOnWriteArrayList<>();
        final List<Long> applicants = new CopyOnWriteArrayList<>();
    }

    static class Appliance {
        String id;
        String sn;
        String type;
        String name;
        String des = "";
        String modelNumber = "0";
        long familyId;
        boolean active;
        String productCode;
        SdkAppliance device;
    }

    public SdkCloud(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        server.createContext("/v1/", this::handle);
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("msmartstub.data",
                    "stubs/msmartstub/SdkCloudData.json"))), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of the SDK's setting msmart.server for this stand-in. */
    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /** The last verification code "sent by SMS" to a mobile number, as its owner reads it. */
    public String getVerifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    /** An app of the developer platform: the SDK signs with this key. */
    public void addApp(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    /** An account as registration makes it (mobile number or e-mail). */
    public void addAccount(String loginAccount, String password, String nickname) {
        Account account = new Account();
        account.userId = ids.incrementAndGet();
        account.loginAccount = loginAccount;
        account.passwordHash = sha256(password);
        account.nickname = nickname;
        accounts.put(loginAccount, account);
    }

    /**
     * Puts an appliance in the default family of the account (made if the account has none), as
     * activation does.
     *
     * @param linked whether the appliance keeps its link to the cloud: it is then online in the
     *               cloud, which relays frames to it; else it is reached on the LAN only
     * @return the appliance id (decimal)
     */
    public String addAppliance(String loginAccount, SdkAppliance device, String name, boolean linked) {
        Account account = accounts.get(loginAccount);
        Family family = defaultFamily(account);
        if (family == null) {
            family = createFamily(account, account.nickname + " home", "", "", "");
            family.defaultFor.add(account.userId);
        }
        Appliance appliance = new Appliance();
        appliance.id = device.getDeviceId();
        appliance.sn = device.getSn();
        appliance.type = String.format("0x%02X", device.getType() & 0xFF);
        appliance.name = name;
        appliance.familyId = family.id;
        appliance.active = true;
        appliance.device = linked ? device : null;
        appliances.put(appliance.id, appliance);
        return appliance.id;
    }

    /**
     * A set-up appliance's module on the router reports itself: the cloud knows it, online, by the id
     * it was given and its serial number, in no family until that SN is bound or activated.
     */
    public void report(SdkAppliance device) {
        appliances.values().removeIf(known -> known.sn.equalsIgnoreCase(device.getSn()));
        Appliance appliance = new Appliance();
        appliance.id = device.getDeviceId();
        appliance.sn = device.getSn();
        appliance.type = String.format("0x%02X", device.getType() & 0xFF);
        appliance.device = device;
        appliances.put(appliance.id, appliance);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            String command = exchange.getRequestURI().getPath().substring("/v1/".length());
            Map<String, String> params = readForm(exchange);
            Object result;
            try {
                result = answer(command, params);
                reply.put("errorCode", String.valueOf(OK));
                reply.put("msg", "");
                reply.put("result", result == null ? new JSONObject() : result);
            } catch (CloudError e) {
                reply.put("errorCode", String.valueOf(e.code));
                reply.put("msg", e.getMessage());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        Map<String, String> params = new TreeMap<>();
        String form = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = URLDecoder.decode(index < 0 ? pair : pair.substring(0, index), "UTF-8");
            String value = index < 0 ? "" : URLDecoder.decode(pair.substring(index + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private Object answer(String command, Map<String, String> params) throws CloudError, JSONException {
        switch (command) {
            case "get/login/id":
                return loginId(command, params);
            case "login":
                return login(command, params);
            case "register/email":
                return register(command, params, params.get("email"));
            case "get/mobile/verify":
                appKey(command, params);
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                verifyCodes.put(need(params, "mobile"), code);
                System.out.println("SdkCloud: verification code for " + params.get("mobile") + ": " + code);
                return null;
            case "register/mobile":
                appKey(command, params);
                checkCode(need(params, "mobile"), params.get("verifyCode"));
                return register(command, params, params.get("mobile"));
            case "reset/email/pwd":
                appKey(command, params);
                System.out.println("SdkCloud: password reset mail to " + account(need(params, "loginAccount")).loginAccount);
                return null;
            case "reset/mobile/verify":
                appKey(command, params);
                account(need(params, "mobile"));
                checkCode(params.get("mobile"), params.get("verifyCode"));
                String resetId = UUID.randomUUID().toString().replace("-", "");
                resetIds.put(resetId, params.get("mobile"));
                return new JSONObject().put("resetId", resetId);
            case "reset/mobile/pwd":
                appKey(command, params);
                if (!need(params, "mobile").equals(resetIds.remove(need(params, "resetId")))) {
                    throw new CloudError(BAD_PARAMS, "bad resetId");
                }
                account(params.get("mobile")).passwordHash = need(params, "password");
                return null;
            case "app/update/check":
                appKey(command, params);
                JSONArray typed = select(data.getJSONArray("apps"), "type", need(params, "appType"));
                JSONArray updates = new JSONArray();
                for (int i = 0; i < typed.length(); i++) {
                    if (newer(typed.getJSONObject(i).getString("version"), params.get("appMainVersion"))) {
                        updates.put(typed.getJSONObject(i));
                    }
                }
                return new JSONObject().put("list", updates);
            case "app/info/get":
                appKey(command, params);
                JSONArray apps = select(data.getJSONArray("apps"), "type", need(params, "appType"));
                if (apps.length() == 0) {
                    throw new CloudError(BAD_PARAMS, "unknown appType");
                }
                return apps.getJSONObject(0);
            default:
                break;
        }
        Session session = session(command, params);
        switch (command) {
            case "logout":
                sessions.remove(params.get("sessionId"));
                return null;
            case "user/session/update":
                return null;
            case "user/info/modify":
                for (String key : new String[]{"sex", "age", "address", "phone", "signature"}) {
                    if (params.containsKey(key)) {
                        session.account.profile.put(key, params.get(key));
                    }
                }
                if (params.containsKey("nickname")) {
                    session.account.nickname = params.get("nickname");
                }
                return null;
            case "user/push/token/update":
                session.account.profile.put("pushToken", need(params, "pushToken"));
                return null;
            case "user/profile/pic/upload":
                session.account.profile.put("pic", need(params, "pic"));
                return null;
            case "modify/password":
                String appKeyKey = md5(session.appKey).substring(0, 16);
                checkPassword(session.account, aes(false, need(params, "oldPassword"), appKeyKey));
                String fresh = aes(false, need(params, "newPassword"), appKeyKey);
                if (fresh == null) {
                    throw new CloudError(BAD_PARAMS, "bad newPassword");
                }
                session.account.passwordHash = sha256(fresh);
                return null;
            case "user/mobile/modify":
                checkPassword(session.account, aes(false, need(params, "password"), session.dataKey));
                String mobile = need(params, "newMobile");
                checkCode(mobile, params.get("verifyCode"));
                if (accounts.putIfAbsent(mobile, session.account) != null) {
                    throw new CloudError(ACCOUNT_EXISTS, "account exists");
                }
                accounts.remove(session.account.loginAccount);
                session.account.loginAccount = mobile;
                return null;
            case "get/userinfo/by/account":
                return userInfo(account(need(params, "loginAccount")));
            case "user/info/get":
                return userInfo(session.account);
            case "modify/homegroup":
                Family modified = member(session, params);
                modified.name = need(params, "name");
                if (params.containsKey("des")) {
                    modified.des = params.get("des");
                }
                return null;
            case "delete/homegroup":
                Family deleted = parent(session, params);
                families.remove(deleted.id);
                appliances.values().removeIf(appliance -> appliance.familyId == deleted.id);
                return null;
            case "homegroup/id/search":
                return new JSONObject().put("homegroup", found(family(params)));
            case "homegroup/number/search":
                for (Family numbered : families.values()) {
                    if (numbered.number.equals(need(params, "homegroupNumber"))) {
                        return new JSONObject().put("homegroup", found(numbered));
                    }
                }
                throw new CloudError(FAMILY_NOT_FOUND, "family not found");
            case "homegroup/name/search":
                JSONArray named = new JSONArray();
                for (Family family : families.values()) {
                    if (family.name.contains(need(params, "homegroupName"))) {
                        named.put(found(family));
                    }
                }
                return new JSONObject().put("list", named);
            case "homegroup/member/add/send":
                Family inviting = member(session, params);
                Account invitee = account(need(params, "loginAccount"));
                if (inviting.members.containsKey(invitee.userId)) {
                    throw new CloudError(ALREADY_MEMBER, "already a member");
                }
                inviting.invited.add(invitee.userId);
                System.out.println("SdkCloud: " + invitee.loginAccount + " invited to family " + inviting.id);
                return null;
            case "homegroup/member/add/response":
                answer(family(params).invited, family(params), session.account.userId, params.get("accept"));
                return null;
            case "homegroup/member/join/send":
                Family joined = family(params);
                if (joined.members.containsKey(session.account.userId)) {
                    throw new CloudError(ALREADY_MEMBER, "already a member");
                }
                joined.applicants.add(session.account.userId);
                return null;
            case "homegroup/member/join/response":
                Family asked = parent(session, params);
                answer(asked.applicants, asked, userId(params), params.get("accept"));
                return null;
            case "homegroup/member/delete":
                Family left = parent(session, params);
                if (left.members.remove(userId(params)) == null) {
                    throw new CloudError(NOT_IN_FAMILY, "not in family");
                }
                left.defaultFor.remove(userId(params));
                return null;
            case "homegroup/member/quit":
                Family quit = member(session, params);
                if (quit.creatorId == session.account.userId) {
                    throw new CloudError(NOT_PARENT, "the creator deletes the family instead");
                }
                quit.members.remove(session.account.userId);
                quit.defaultFor.remove(session.account.userId);
                return null;
            case "appliance/wifi/update/check":
                JSONObject firmware = data.getJSONObject("wifiFirmware");
                return newer(firmware.getString("version"), need(params, "wifiVersion")) ? firmware : null;
            case "css/get/product/type":
                return keyed("productTypes", String.valueOf(params.get("serviceType")));
            case "css/get/regions":
                JSONArray regions = select(data.getJSONArray("regions"), "classify", need(params, "sclassifyCode"));
                return new JSONObject().put("list", select(regions, "parent",
                        params.containsKey("sparentRegId") ? params.get("sparentRegId") : ""));
            case "css/get/service/items":
                return keyed("serviceItems", need(params, "prodId"));
            case "sale/electronicbook/list":
                return new JSONObject().put("list", select(data.getJSONArray("manuals"), "type", need(params, "applianceType")));
            case "sale/device/type/list":
                return new JSONObject().put("list", data.getJSONArray("saleTypes"));
            case "css/add":
                Map<String, String> ticket = new TreeMap<>(params);
                ticket.put("userId", String.valueOf(session.account.userId));
                ticket.put("serviceId", String.valueOf(ids.incrementAndGet()));
                ticket.put("status", "1");
                ticket.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                tickets.add(ticket);
                return new JSONObject().put("serviceId", ticket.get("serviceId"));
            case "css/list":
                JSONArray page = new JSONArray();
                int size = Integer.parseInt(need(params, "pageSize"));
                int skip = (Integer.parseInt(need(params, "pageNumber")) - 1) * size;
                for (Map<String, String> one : tickets) {
                    if (one.get("phone").equals(need(params, "stelephone1")) && one.get("status").equals(params.get("cstatus"))
                            && skip-- <= 0 && page.length() < size) {
                        page.put(ticketDetail(one));
                    }
                }
                return new JSONObject().put("list", page);
            case "css/detail":
                return ticketDetail(ticket("serviceId", need(params, "sinfoRecordId")));
            case "css/get/push/info":
                Map<String, String> pushed = ticket("pushId", need(params, "pushId"));
                return new JSONObject().put("id", pushed.get("serviceId")).put("service_type", pushed.get("serviceType"))
                        .put("appliance_type", pushed.get("prodId")).put("fault_type", pushed.get("serviceItem"))
                        .put("fault_content", pushed.get("infoDesc")).put("appliance_id", "");
            case "productcode/upload":
                String coded = aes(false, need(params, "applianceSn"), session.dataKey);
                for (Appliance appliance : appliances.values()) {
                    if (appliance.sn.equalsIgnoreCase(String.valueOf(coded))) {
                        appliance(session, appliance.id).productCode = need(params, "productCode");
                        return null;
                    }
                }
                throw new CloudError(APPLIANCE_NOT_FOUND, "appliance not found");
            case "get/homegroup/list":
                return familyList(session);
            case "add/homegroup":
                Family family = createFamily(session.account, need(params, "name"), params.get("des"),
                        params.get("address"), params.get("coordinate"));
                return new JSONObject().put("homeId", String.valueOf(family.id)).put("number", family.number);
            case "set/default/homegroup":
                setDefault(session, member(session, params));
                return null;
            case "get/homegroup/member":
                return members(member(session, params));
            case "appliance/manager/group/get":
                return new JSONObject().put("list", data.getJSONArray("managerGroups"));
            case "appliance/home/list/get":
                return homeApplianceList(session);
            case "appliance/list/get":
                return new JSONObject().put("list", applianceList(session, member(session, params)));
            case "appliance/info/bind/get":
                return info(session, appliance(session, params.get("applianceId")));
            case "appliance/batch/info/bind/get":
                JSONArray list = new JSONArray();
                for (String id : need(params, "applianceIds").split("-")) {
                    list.put(info(session, appliance(session, id)));
                }
                return new JSONObject().put("list", list);
            case "appliance/home/bind":
            case "appliance/active":
                return new JSONObject().put("id", bind(session, params));
            case "appliance/info/modify":
                Appliance renamed = appliance(session, params.get("applianceId"));
                renamed.name = need(params, "applianceName");
                if (params.containsKey("applianceDes")) {
                    renamed.des = params.get("applianceDes");
                }
                return null;
            case "appliance/delete":
                appliances.remove(appliance(session, params.get("applianceId")).id);
                return null;
            case "appliance/transparent/send":
                return new JSONObject().put("reply", relay(session, appliance(session, params.get("applianceId")),
                        need(params, "order")));
            default:
                throw new CloudError(BAD_PARAMS, "unknown command " + command);
        }
    }

    private JSONObject loginId(String command, Map<String, String> params) throws CloudError, JSONException {
        appKey(command, params);
        Account account = accounts.get(need(params, "loginAccount"));
        if (account == null) {
            throw new CloudError(WRONG_ACCOUNT, "no such account");
        }
        account.loginId = UUID.randomUUID().toString().replace("-", "");
        return new JSONObject().put("loginId", account.loginId);
    }

    private JSONObject login(String command, Map<String, String> params) throws CloudError, JSONException {
        String appKey = appKey(command, params);
        Account account = accounts.get(need(params, "loginAccount"));
        if (account == null || account.loginId == null
                || !sha256(account.loginId + account.passwordHash + appKey).equals(params.get("password"))) {
            throw new CloudError(WRONG_ACCOUNT, "wrong account or password");
        }
        account.loginId = null;
        Session session = new Session();
        session.account = account;
        session.appKey = appKey;
        session.dataKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, session);
        String tokenKey = md5(appKey).substring(0, 16);
        return new JSONObject()
                .put("accessToken", aes(true, session.dataKey, tokenKey))
                .put("sessionId", sessionId)
                .put("userId", String.valueOf(account.userId))
                .put("nickname", account.nickname);
    }

    private Object register(String command, Map<String, String> params, String loginAccount) throws CloudError {
        appKey(command, params);
        if (loginAccount == null || loginAccount.isEmpty() || params.get("password") == null) {
            throw new CloudError(BAD_PARAMS, "account and password needed");
        }
        Account account = new Account();
        account.userId = ids.incrementAndGet();
        account.loginAccount = loginAccount;
        account.passwordHash = params.get("password");
        account.nickname = params.get("nickname");
        if (accounts.putIfAbsent(loginAccount, account) != null) {
            throw new CloudError(ACCOUNT_EXISTS, "account exists");
        }
        return null;
    }

    /** The signature of a call without a session names the app by appId. */
    private String appKey(String command, Map<String, String> params) throws CloudError {
        String appKey = appKeys.get(String.valueOf(params.get("appId")));
        if (appKey == null) {
            throw new CloudError(BAD_PARAMS, "unknown app");
        }
        return checkSign(command, params, appKey);
    }

    private Session session(String command, Map<String, String> params) throws CloudError {
        Session session = sessions.get(String.valueOf(params.get("sessionId")));
        if (session == null) {
            throw new CloudError(SESSION_INVALID, "session invalid");
        }
        checkSign(command, params, session.appKey);
        return session;
    }

    /**
     * SHA-256 of the command path, "k=v" of every parameter but the sign in key order joined by
     * "&" (an empty value leaves only its "&"), and the app key.
     */
    private String checkSign(String command, Map<String, String> params, String appKey) throws CloudError {
        StringBuilder text = new StringBuilder("/v1/").append(command);
        boolean first = true;
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (param.getKey().equals("sign")) {
                continue;
            }
            if (!first) {
                text.append('&');
            }
            first = false;
            if (!param.getValue().isEmpty()) {
                text.append(param.getKey()).append('=').append(param.getValue());
            }
        }
        if (!sha256(text.append(appKey).toString()).equals(params.get("sign"))) {
            throw new CloudError(BAD_PARAMS, "bad sign");
        }
        return appKey;
    }

    private Account account(String loginAccount) throws CloudError {
        Account account = accounts.get(loginAccount);
        if (account == null) {
            throw new CloudError(WRONG_ACCOUNT, "no such account");
        }
        return account;
    }

    /** A verification code is good once, for the mobile it was sent to. */
    private void checkCode(String mobile, String code) throws CloudError {
        if (code == null || !verifyCodes.remove(mobile, code)) {
            throw new CloudError(WRONG_VERIFY_CODE, "wrong verification code");
        }
    }

    private static void checkPassword(Account account, String password) throws CloudError {
        if (password == null || !sha256(password).equals(account.passwordHash)) {
            throw new CloudError(WRONG_ACCOUNT, "wrong password");
        }
    }

    private static JSONObject userInfo(Account account) throws JSONException {
        boolean mail = account.loginAccount.contains("@");
        return new JSONObject().put("id", String.valueOf(account.userId)).put("nickname", account.nickname)
                .put("email", mail ? account.loginAccount : "").put("mobile", mail ? "" : account.loginAccount);
    }

    private static long userId(Map<String, String> params) throws CloudError {
        try {
            return Long.parseLong(need(params, "userId"));
        } catch (NumberFormatException e) {
            throw new CloudError(BAD_PARAMS, "bad userId");
        }
    }

    /** Whether a dotted version is newer than the caller's (a caller that sends none has none). */
    private static boolean newer(String version, String callers) throws CloudError {
        String[] offered = version.split("\\.");
        String[] own = callers == null ? new String[0] : callers.split("\\.");
        try {
            for (int i = 0; i < Math.max(offered.length, own.length); i++) {
                int diff = (i < offered.length ? Integer.parseInt(offered[i]) : 0)
                        - (i < own.length ? Integer.parseInt(own[i]) : 0);
                if (diff != 0) {
                    return diff > 0;
                }
            }
        } catch (NumberFormatException e) {
            throw new CloudError(BAD_PARAMS, "bad version");
        }
        return false;
    }

    /** An invitation or a request to join, answered: the user becomes a member if accepted. */
    private static void answer(List<Long> pending, Family family, long userId, String accept) throws CloudError {
        if (!pending.remove(userId)) {
            throw new CloudError(NOT_INVITED, "no such invitation or request");
        }
        if ("1".equals(accept)) {
            family.members.put(userId, ROLE_MEMBER);
        }
    }

    /** The entries of a data list whose field has the value (ignoring case). */
    private static JSONArray select(JSONArray list, String field, String value) throws JSONException {
        JSONArray selected = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(field).equalsIgnoreCase(value)) {
                selected.put(list.getJSONObject(i));
            }
        }
        return selected;
    }

    /** {"list": the data list under the key in the data map of that name (empty if none)} */
    private JSONObject keyed(String map, String key) throws JSONException {
        JSONArray list = data.getJSONObject(map).optJSONArray(key);
        return new JSONObject().put("list", list == null ? new JSONArray() : list);
    }

    private Map<String, String> ticket(String field, String value) throws CloudError {
        for (Map<String, String> ticket : tickets) {
            if (value.equals(ticket.get(field))) {
                return ticket;
            }
        }
        throw new CloudError(BAD_PARAMS, "no such service ticket");
    }

    private static JSONObject ticketDetail(Map<String, String> ticket) throws JSONException {
        return new JSONObject().put("serviceId", ticket.get("serviceId")).put("status", ticket.get("status"))
                .put("description", ticket.get("infoDesc")).put("createTime", ticket.get("createTime"));
    }

    private Family createFamily(Account account, String name, String des, String address, String coordinate) {
        Family family = new Family();
        family.id = ids.incrementAndGet();
        family.number = String.format(Locale.US, "%08d", family.id);
        family.name = name;
        family.des = des == null ? "" : des;
        family.address = address == null ? "" : address;
        family.coordinate = coordinate == null ? "" : coordinate;
        family.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        family.creatorId = account.userId;
        family.members.put(account.userId, ROLE_PARENT);
        families.put(family.id, family);
        return family;
    }

    private Family defaultFamily(Account account) {
        for (Family family : families.values()) {
            if (family.defaultFor.contains(account.userId)) {
                return family;
            }
        }
        return null;
    }

    private void setDefault(Session session, Family family) {
        for (Family other : families.values()) {
            other.defaultFor.remove(session.account.userId);
        }
        family.defaultFor.add(session.account.userId);
    }

    private Family family(Map<String, String> params) throws CloudError {
        Family family;
        try {
            family = families.get(Long.valueOf(need(params, "homegroupId")));
        } catch (NumberFormatException e) {
            throw new CloudError(BAD_PARAMS, "bad homegroupId");
        }
        if (family == null) {
            throw new CloudError(FAMILY_NOT_FOUND, "family not found");
        }
        return family;
    }

    /** A family the user is a parent (the creator's role) of. */
    private Family parent(Session session, Map<String, String> params) throws CloudError {
        Family family = member(session, params);
        if (!ROLE_PARENT.equals(family.members.get(session.account.userId))) {
            throw new CloudError(NOT_PARENT, "not a parent of the family");
        }
        return family;
    }

    /** A family as a search finds it. */
    private JSONObject found(Family family) throws JSONException {
        JSONObject creator = new JSONObject();
        for (Account account : accounts.values()) {
            if (account.userId == family.creatorId) {
                creator = userInfo(account);
            }
        }
        return new JSONObject().put("id", String.valueOf(family.id)).put("number", family.number)
                .put("name", family.name).put("des", family.des).put("address", family.address)
                .put("coordinate", family.coordinate).put("createTime", family.createTime)
                .put("creatorEmail", creator.optString("email")).put("creatorMobile", creator.optString("mobile"))
                .put("creatorNickname", creator.optString("nickname"));
    }

    private Family member(Session session, Map<String, String> params) throws CloudError {
        Family family = family(params);
        if (!family.members.containsKey(session.account.userId)) {
            throw new CloudError(NOT_IN_FAMILY, "not in family");
        }
        return family;
    }

    private JSONObject familyList(Session session) throws JSONException {
        JSONArray list = new JSONArray();
        for (Family family : families.values()) {
            String role = family.members.get(session.account.userId);
            if (role == null) {
                continue;
            }
            list.put(new JSONObject()
                    .put("id", String.valueOf(family.id))
                    .put("number", family.number)
                    .put("name", family.name)
                    .put("des", family.des)
                    .put("address", family.address)
                    .put("coordinate", family.coordinate)
                    .put("createTime", family.createTime)
                    .put("creatorId", String.valueOf(family.creatorId))
                    .put("roleId", role)
                    .put("isDefault", family.defaultFor.contains(session.account.userId) ? "1" : "0"));
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject members(Family family) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, String> member : family.members.entrySet()) {
            for (Account account : accounts.values()) {
                if (account.userId == member.getKey()) {
                    boolean mail = account.loginAccount.contains("@");
                    list.put(new JSONObject()
                            .put("userId", String.valueOf(account.userId))
                            .put("nickname", account.nickname)
                            .put("email", mail ? account.loginAccount : "")
                            .put("mobile", mail ? "" : account.loginAccount)
                            .put("roleId", Integer.parseInt(member.getValue())));
                }
            }
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject homeApplianceList(Session session) throws JSONException {
        JSONArray homes = new JSONArray();
        for (Family family : families.values()) {
            if (family.members.containsKey(session.account.userId)) {
                homes.put(new JSONObject()
                        .put("homegroupId", String.valueOf(family.id))
                        .put("homegroupNumber", family.number)
                        .put("applianceList", applianceList(session, family)));
            }
        }
        return new JSONObject().put("homeList", homes);
    }

    private JSONArray applianceList(Session session, Family family) throws JSONException {
        JSONArray list = new JSONArray();
        for (Appliance appliance : appliances.values()) {
            if (appliance.familyId == family.id) {
                list.put(new JSONObject()
                        .put("id", appliance.id)
                        .put("type", appliance.type)
                        .put("sn", aes(true, appliance.sn, session.dataKey))
                        .put("name", appliance.name)
                        .put("des", appliance.des)
                        .put("activeStatus", appliance.active ? "1" : "0")
                        .put("onlineStatus", appliance.device != null && appliance.device.isRunning() ? "1" : "0")
                        .put("modelNumber", appliance.modelNumber));
            }
        }
        return list;
    }

    private Appliance appliance(Session session, String id) throws CloudError {
        Appliance appliance = id == null ? null : appliances.get(id);
        if (appliance == null) {
            throw new CloudError(APPLIANCE_NOT_FOUND, "appliance not found");
        }
        Family family = families.get(appliance.familyId);
        if (family == null || !family.members.containsKey(session.account.userId)) {
            throw new CloudError(NOT_IN_FAMILY, "appliance of another family");
        }
        return appliance;
    }

    private JSONObject info(Session session, Appliance appliance) throws JSONException {
        Family family = families.get(appliance.familyId);
        return new JSONObject()
                .put("bindStatus", "1")
                .put("homegroupId", String.valueOf(family.id))
                .put("homegroupNumber", family.number)
                .put("homegroupName", family.name)
                .put("userId", String.valueOf(session.account.userId))
                .put("userAccount", session.account.loginAccount)
                .put("userName", session.account.nickname)
                .put("onlineStatus", appliance.device != null && appliance.device.isRunning() ? "1" : "0")
                .put("activeStatus", appliance.active ? "1" : "0")
                .put("type", appliance.type)
                .put("sn", aes(true, appliance.sn, session.dataKey))
                .put("name", appliance.name)
                .put("des", appliance.des)
                .put("modelNumber", appliance.modelNumber);
    }

    /** Binds an appliance (by its serial number) into a family of the user. */
    private String bind(Session session, Map<String, String> params) throws CloudError {
        Family family = member(session, params);
        String sn = aes(false, need(params, "referSn"), session.dataKey);
        if (sn == null) {
            throw new CloudError(BAD_PARAMS, "bad referSn");
        }
        Appliance appliance = null;
        for (Appliance known : appliances.values()) {
            if (known.sn.equalsIgnoreCase(sn)) {
                appliance = known;
            }
        }
        if (appliance == null) {
            appliance = new Appliance();
            appliance.id = String.valueOf(ids.incrementAndGet());
            appliance.sn = sn;
            appliances.put(appliance.id, appliance);
        }
        appliance.familyId = family.id;
        appliance.type = need(params, "applianceType");
        appliance.name = params.get("applianceName");
        if (params.get("modelNumber") != null) {
            appliance.modelNumber = params.get("modelNumber");
        }
        appliance.active = true;
        return appliance.id;
    }

    /**
     * The order is a LAN frame (40-byte head, body, 16-byte sign) written as comma-separated
     * decimal bytes and AES-coded with the session's data key; the reply is coded the same way.
     */
    private String relay(Session session, Appliance appliance, String order) throws CloudError {
        if (appliance.device == null || !appliance.device.isRunning()) {
            throw new CloudError(APPLIANCE_OFFLINE, "appliance offline");
        }
        String text = aes(false, order, session.dataKey);
        if (text == null) {
            throw new CloudError(BAD_PARAMS, "bad order");
        }
        String[] parts = text.split(",");
        byte[] frame = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            frame[i] = (byte) Integer.parseInt(parts[i].trim());
        }
        if (frame.length < 56 || frame[0] != 0x5A || frame[1] != 0x5A) {
            throw new CloudError(BAD_PARAMS, "bad order");
        }
        byte[] uart = Arrays.copyOfRange(frame, 40, frame.length - 16);
        byte[] answer = appliance.device.answerUart(uart);
        if (answer == null) {
            throw new CloudError(APPLIANCE_OFFLINE, "no answer");
        }
        byte[] reply = appliance.device.frame(0x8020, SdkAppliance.readInt(frame, 8), answer, false);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < reply.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(reply[i]);
        }
        return aes(true, sb.toString(), session.dataKey);
    }

    private static String need(Map<String, String> params, String key) throws CloudError {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new CloudError(BAD_PARAMS, key + " needed");
        }
        return value;
    }

    /** AES-128/ECB/PKCS5 of UTF-8 text with a 16-character key, as lower-case hex; null if it fails. */
    static String aes(boolean encode, String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(encode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            if (encode) {
                return hex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            byte[] data = new byte[text.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String sha256(String text) {
        return digest("SHA-256", text);
    }

    static String md5(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    static class CloudError extends Exception {
        final int code;

        CloudError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}

/*
 * Part of the plain stand-in for the cloud (see CloudStub): the accounts, controllers and mobiles
 * that the stand-in's main server keeps in memory for a run on this machine. It is not the cloud's
 * account service; it holds what the phone's and the controller's requests register and reads back
 * what their handlers ask for. Nothing is stored on disk, so a restart forgets every account.
 */
package cloudstub;

import Communication.ConstDef.ErrorDef;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Accounts {

    /** 已注册的用户 */
    public static class User {
        int id;
        String name;
        String passwordMd5;
        String niChen = "";
        String realName = "";
        String phone = "";
        String mail = "";
        String address = "";
        int regip;
        int regfrom;
        int languageId;
        int ctrlId;
        final Map<Integer, Mobile> mobiles = new LinkedHashMap<>();
    }

    /** 用户登录过的手机 */
    public static class Mobile {
        int id;
        String sn;
        String model = "";
        boolean online;
        int loginTime;
        int loginIp;
        int logoffTime;
        int logoffIp;
        int cltId;
    }

    /** 激活过的控制器 */
    public static class Ctrl {
        int id;
        String sn;
        int oemId;
        JSONObject registInfo;
        JSONObject verInfo;
        String ssid = "";
        String qqSn;
        int languageId;
        boolean online;
        int loginTime;
        int loginIp;
        int logoffTime;
        int logoffIp;
        int cltId;
        int userId;
    }

    public static final int ERR_ACCOUNT_EXIST = -10004;
    public static final int ERR_ACCOUNT_NOT_EXIST = -10006;
    public static final int ERR_PASSWORD = ErrorDef.ERR_USERNAME_MISMATCHING_PASSWORD;
    public static final int ERR_LACK_INFO = -1027;
    public static final int ERR_FAILED = ErrorDef.FAILED;

    /** 一个用户可绑定的手机数 */
    static final int USER_BIND_LIMIT = 10;

    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<Integer, Ctrl> ctrlsById = new HashMap<>();
    private final Map<String, Ctrl> ctrlsBySn = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> loginTokens = new HashMap<>();
    private final Set<String> thirdTokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    private int nextCtrlId = 20001;
    private int nextMobileId = 30001;

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    // ------------------------------------------------------------------ 用户

    /** 4627: 注册(类型0)时账号不得已存在, 改密码(类型1)时账号必须存在 */
    public synchronized String issueSmsCode(int smsType, String phone) throws CloudError {
        boolean exists = findUser(phone) != null;
        if (smsType == 0 && exists) {
            throw new CloudError(ERR_ACCOUNT_EXIST);
        }
        if (smsType != 0 && !exists) {
            throw new CloudError(ERR_ACCOUNT_NOT_EXIST);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(smsType + ":" + phone, code);
        return code;
    }

    private void useSmsCode(int smsType, String phone, String code) throws CloudError {
        String key = smsType + ":" + phone;
        String issued = smsCodes.get(key);
        if (issued == null || !issued.equals(code)) {
            throw new CloudError(ERR_FAILED);
        }
        smsCodes.remove(key);
    }

    private User findUser(String nameOrPhone) {
        User user = usersByName.get(nameOrPhone);
        if (user == null) {
            for (User u : usersByName.values()) {
                if (!u.phone.isEmpty() && u.phone.equals(nameOrPhone)) {
                    return u;
                }
            }
        }
        return user;
    }

    /** 4619: 注册时的密码是明文, 登录时手机发送其MD5, 所以这里保存MD5 */
    public synchronized User register(JSONObject req) throws CloudError {
        String name = req.optString("szUserName");
        String password = req.optString("szPassword");
        String phone = req.optString("szDialNumber");
        if (name.isEmpty() || password.isEmpty()) {
            throw new CloudError(ERR_LACK_INFO);
        }
        if (findUser(name) != null || (!phone.isEmpty() && findUser(phone) != null)) {
            throw new CloudError(ERR_ACCOUNT_EXIST);
        }
        useSmsCode(0, phone.isEmpty() ? name : phone, req.optString("szSMSIdentify"));
        User user = new User();
        user.id = nextUserId++;
        user.name = name;
        user.passwordMd5 = md5(password);
        user.phone = phone;
        updateUser(user, req);
        user.regip = req.optInt("uiRegip");
        user.regfrom = req.optInt("uiregfrom");
        usersByName.put(name, user);
        usersById.put(user.id, user);
        return user;
    }

    private void updateUser(User user, JSONObject req) {
        String niChen = req.optString("szNiChen");
        if (!niChen.isEmpty()) {
            user.niChen = niChen;
        }
        String realName = req.optString("szRealName");
        if (!realName.isEmpty()) {
            user.realName = realName;
        }
        String mail = req.optString("szMailAccount");
        if (!mail.isEmpty()) {
            user.mail = mail;
        }
        String address = req.optString("address");
        if (!address.isEmpty()) {
            user.address = address;
        }
    }

    /** 4620 */
    public synchronized void modifyUser(int userId, JSONObject req) throws CloudError {
        User user = user(userId);
        updateUser(user, req);
        String phone = req.optString("szDialNumber");
        if (!phone.isEmpty()) {
            user.phone = phone;
        }
        String password = req.optString("szPassword");
        if (!password.isEmpty()) {
            user.passwordMd5 = md5(password);
        }
    }

    /** 4628: 凭短信验证码设置新密码(明文) */
    public synchronized void retrievePassword(String userName, String phone, String code, String password)
            throws CloudError {
        User user = findUser(userName);
        if (user == null) {
            throw new CloudError(ERR_ACCOUNT_NOT_EXIST);
        }
        if (password.isEmpty()) {
            throw new CloudError(ERR_LACK_INFO);
        }
        useSmsCode(1, phone.isEmpty() ? userName : phone, code);
        user.passwordMd5 = md5(password);
    }

    public synchronized User user(int userId) throws CloudError {
        User user = usersById.get(userId);
        if (user == null) {
            throw new CloudError(ERR_ACCOUNT_NOT_EXIST);
        }
        return user;
    }

    /** 4621 */
    public synchronized JSONObject userInfo(int userId) throws CloudError, JSONException {
        User user = user(userId);
        JSONObject json = new JSONObject();
        json.put("uiUserID", user.id);
        json.put("uiRegip", user.regip);
        json.put("uiregfrom", user.regfrom);
        json.put("szUserName", user.name);
        json.put("szNiChen", user.niChen);
        json.put("szRealName", user.realName);
        json.put("szDialNumber", user.phone);
        json.put("szMailAccount", user.mail);
        json.put("address", user.address);
        return json;
    }

    private User checkPassword(String userName, String passwordMd5) throws CloudError {
        User user = findUser(userName);
        if (user == null) {
            throw new CloudError(ERR_ACCOUNT_NOT_EXIST);
        }
        if (!user.passwordMd5.equalsIgnoreCase(passwordMd5)) {
            throw new CloudError(ERR_PASSWORD);
        }
        return user;
    }

    /** 4622: 返回登录的手机, 按手机序列号沿用其ID */
    public synchronized Mobile loginMobile(JSONObject req, int ip, int cltId) throws CloudError {
        User user = checkPassword(req.optString("szUserName"), req.optString("szPassword"));
        String sn = req.optString("szMbSN");
        Mobile mobile = null;
        for (Mobile m : user.mobiles.values()) {
            if (m.sn.equals(sn)) {
                mobile = m;
                break;
            }
        }
        if (mobile == null) {
            if (user.mobiles.size() >= USER_BIND_LIMIT) {
                throw new CloudError(ERR_FAILED);
            }
            mobile = new Mobile();
            mobile.id = nextMobileId++;
            mobile.sn = sn;
            user.mobiles.put(mobile.id, mobile);
        }
        mobile.model = req.optString("szModel");
        mobile.online = true;
        mobile.loginTime = now();
        mobile.loginIp = ip;
        mobile.cltId = cltId;
        int langId = req.optInt("uiMbLangID", -1);
        if (langId >= 0) {
            user.languageId = langId;
        }
        return mobile;
    }

    public synchronized int userOfName(String userName) {
        User user = findUser(userName);
        return user == null ? 0 : user.id;
    }

    public synchronized void logoutMobile(int userId, int mobileId, int ip) {
        User user = usersById.get(userId);
        Mobile mobile = user == null ? null : user.mobiles.get(mobileId);
        if (mobile != null && mobile.online) {
            mobile.online = false;
            mobile.logoffTime = now();
            mobile.logoffIp = ip;
        }
    }

    /** 4625/4626: 把手机加入或移出用户的手机列表 */
    public synchronized void bindMobile(int userId, int mobileId, boolean bind) throws CloudError {
        User user = user(userId);
        if (bind) {
            if (!user.mobiles.containsKey(mobileId)) {
                throw new CloudError(ERR_FAILED);
            }
        } else if (user.mobiles.remove(mobileId) == null) {
            throw new CloudError(ERR_FAILED);
        }
    }

    public synchronized void setUserLanguage(int userId, int languageId) throws CloudError {
        user(userId).languageId = languageId;
    }

    /** 用户状态, 字段同手机端 UserStatusInfo.formJson */
    public synchronized JSONObject userStatus(int userId) throws JSONException {
        User user = usersById.get(userId);
        JSONObject status = new JSONObject();
        status.put("uiUserID", user == null ? 0 : user.id);
        status.put("ucUserBindNum", user == null ? 0 : user.mobiles.size());
        status.put("usUSerBindLmt", USER_BIND_LIMIT);
        Ctrl ctrl = user == null ? null : ctrlsById.get(user.ctrlId);
        JSONObject ctrlStatus = new JSONObject();
        ctrlStatus.put("uiCtrlID", ctrl == null ? 0 : ctrl.id);
        ctrlStatus.put("usBindStatus", ctrl == null ? 0 : 1);
        ctrlStatus.put("usLogonStatus", ctrl != null && ctrl.online ? 1 : 0);
        ctrlStatus.put("uiLoginTime", ctrl == null ? 0 : ctrl.loginTime);
        ctrlStatus.put("uiLoginIp", ctrl == null ? 0 : ctrl.loginIp);
        ctrlStatus.put("uiLogoffTime", ctrl == null ? 0 : ctrl.logoffTime);
        ctrlStatus.put("uiLogoffIp", ctrl == null ? 0 : ctrl.logoffIp);
        ctrlStatus.put("uiLoginCltID", ctrl == null ? 0 : ctrl.cltId);
        ctrlStatus.put("nLoginServerID", 0);
        ctrlStatus.put("ssid", ctrl == null ? "" : ctrl.ssid);
        status.put("ctrlStatus", ctrlStatus);
        JSONArray mbStatus = new JSONArray();
        if (user != null) {
            for (Mobile m : user.mobiles.values()) {
                JSONObject mb = new JSONObject();
                mb.put("uiMbID", m.id);
                mb.put("nichen", m.model.isEmpty() ? user.niChen : m.model);
                mb.put("ucBindStatus", 1);
                mb.put("ucLogonStatus", m.online ? 1 : 0);
                mb.put("uiLoginTime", m.loginTime);
                mb.put("uiLoginIp", m.loginIp);
                mb.put("uiLogoffTime", m.logoffTime);
                mb.put("uiLogoffIp", m.logoffIp);
                mb.put("uiLoginCltID", m.cltId);
                mb.put("nLoginServerID", 0);
                mbStatus.put(mb);
            }
        }
        status.put("mbStatus", mbStatus);
        return status;
    }

    /** 用户绑定的控制器的版本资料(登录应答的 ctrlInfo), 没有时为 null */
    public synchronized JSONObject boundCtrlInfo(int userId) {
        User user = usersById.get(userId);
        Ctrl ctrl = user == null ? null : ctrlsById.get(user.ctrlId);
        return ctrl == null ? null : ctrl.verInfo;
    }

    public synchronized int boundCtrl(int userId) {
        User user = usersById.get(userId);
        return user == null ? 0 : user.ctrlId;
    }

    public synchronized boolean isCtrlOnline(int ctrlId) {
        Ctrl ctrl = ctrlsById.get(ctrlId);
        return ctrl != null && ctrl.online;
    }

    // ------------------------------------------------------------------ 控制器

    /** 4609: 同一序列号沿用同一ID */
    public synchronized int activate(String sn, int oemId) throws CloudError {
        if (sn.isEmpty()) {
            throw new CloudError(ERR_LACK_INFO);
        }
        Ctrl ctrl = ctrlsBySn.get(sn);
        if (ctrl == null) {
            ctrl = new Ctrl();
            ctrl.id = nextCtrlId++;
            ctrl.sn = sn;
            ctrlsBySn.put(sn, ctrl);
            ctrlsById.put(ctrl.id, ctrl);
        }
        ctrl.oemId = oemId;
        return ctrl.id;
    }

    public synchronized Ctrl ctrl(int ctrlId) throws CloudError {
        Ctrl ctrl = ctrlsById.get(ctrlId);
        if (ctrl == null) {
            throw new CloudError(ERR_FAILED);
        }
        return ctrl;
    }

    /** 4610/4614 */
    public synchronized void setRegistInfo(int ctrlId, JSONObject info) throws CloudError {
        ctrl(ctrlId).registInfo = info;
    }

    /** 4613 */
    public synchronized JSONObject registInfo(int ctrlId) throws CloudError, JSONException {
        Ctrl ctrl = ctrl(ctrlId);
        JSONObject info = ctrl.registInfo == null ? new JSONObject() : new JSONObject(ctrl.registInfo.toString());
        info.put("uiCtrlID", ctrl.id);
        return info;
    }

    /**
     * 4611: 序列号与ID须一致。内存里没有的控制器(本进程重启过)按其ID和序列号重新记下,
     * 只要二者都未被别的控制器占用。
     */
    public synchronized Ctrl loginCtrl(JSONObject req, int ip, int cltId) throws CloudError {
        String sn = req.optString("ctrlSNCode");
        int id = req.optInt("uiCtrlID");
        Ctrl ctrl = ctrlsById.get(id);
        if (ctrl == null) {
            if (id <= 0 || sn.isEmpty() || ctrlsBySn.containsKey(sn)) {
                throw new CloudError(ERR_FAILED);
            }
            ctrl = new Ctrl();
            ctrl.id = id;
            ctrl.sn = sn;
            ctrlsById.put(id, ctrl);
            ctrlsBySn.put(sn, ctrl);
            nextCtrlId = Math.max(nextCtrlId, id + 1);
        } else if (!ctrl.sn.equals(sn)) {
            throw new CloudError(ERR_FAILED);
        }
        JSONArray versions = req.optJSONArray("versionInfo");
        if (versions != null && versions.length() > 0) {
            ctrl.verInfo = versions.optJSONObject(0);
        }
        ctrl.ssid = req.optString("ssid");
        ctrl.languageId = req.optInt("uiCtrlLangID");
        ctrl.online = true;
        ctrl.loginTime = now();
        ctrl.loginIp = ip;
        ctrl.cltId = cltId;
        return ctrl;
    }

    public synchronized void logoutCtrl(int ctrlId, int ip) {
        Ctrl ctrl = ctrlsById.get(ctrlId);
        if (ctrl != null && ctrl.online) {
            ctrl.online = false;
            ctrl.logoffTime = now();
            ctrl.logoffIp = ip;
        }
    }

    public synchronized int userOfCtrl(int ctrlId) {
        Ctrl ctrl = ctrlsById.get(ctrlId);
        return ctrl == null ? 0 : ctrl.userId;
    }

    /**
     * 4615: 控制器凭用户名和密码(MD5)绑定用户。已绑定别的用户时只有 forceBind 可以改绑。
     * 返回原先绑定的用户(没有时为0)。
     */
    public synchronized int bindUser(int ctrlId, String userName, String passwordMd5, boolean force)
            throws CloudError {
        Ctrl ctrl = ctrl(ctrlId);
        User user = checkPassword(userName, passwordMd5);
        int oldUser = ctrl.userId;
        if (oldUser != 0 && oldUser != user.id && !force) {
            throw new CloudError(ERR_FAILED);
        }
        if (oldUser != 0 && oldUser != user.id) {
            usersById.get(oldUser).ctrlId = 0;
        }
        if (user.ctrlId != 0 && user.ctrlId != ctrlId) {
            ctrlsById.get(user.ctrlId).userId = 0;
        }
        ctrl.userId = user.id;
        user.ctrlId = ctrlId;
        return oldUser;
    }

    /** 4616 */
    public synchronized int unbindUser(int ctrlId) throws CloudError {
        Ctrl ctrl = ctrl(ctrlId);
        int userId = ctrl.userId;
        if (userId == 0) {
            throw new CloudError(ERR_FAILED);
        }
        usersById.get(userId).ctrlId = 0;
        ctrl.userId = 0;
        return userId;
    }

    public synchronized void setQQSn(int ctrlId, String sn) throws CloudError {
        ctrl(ctrlId).qqSn = sn;
    }

    public synchronized String qqSn(int ctrlId) throws CloudError {
        String sn = ctrl(ctrlId).qqSn;
        if (sn == null) {
            throw new CloudError(ERR_FAILED);
        }
        return sn;
    }

    public synchronized void setCtrlLanguage(int ctrlId, int languageId) throws CloudError {
        ctrl(ctrlId).languageId = languageId;
    }

    // ------------------------------------------------------------------ 令牌

    /** 登录令牌, 值为用户ID(手机)或控制器ID的相反数 */
    public synchronized String newLoginToken(int owner) {
        String token = UUID.randomUUID().toString().replace("-", "");
        loginTokens.put(token, owner);
        return token;
    }

    public synchronized void dropLoginToken(String token) {
        if (token != null) {
            loginTokens.remove(token);
        }
    }

    public synchronized boolean isLoginToken(String token) {
        return token != null && loginTokens.containsKey(token);
    }

    /** 第三方服务令牌(trd_ac), 只凭有效的登录令牌换取 */
    public synchronized String newThirdToken(String loginToken) {
        if (!isLoginToken(loginToken)) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        thirdTokens.add(token);
        return token;
    }

    public synchronized boolean isThirdToken(String token) {
        return token != null && thirdTokens.contains(token);
    }

    /** 用户在线的手机ID, 供推送时查找 */
    public synchronized List<Integer> onlineMobiles(int userId) {
        List<Integer> ids = new ArrayList<>();
        User user = usersById.get(userId);
        if (user != null) {
            for (Mobile m : user.mobiles.values()) {
                if (m.online) {
                    ids.add(m.id);
                }
            }
        }
        return ids;
    }

    /** 应答里的错误码 */
    public static class CloudError extends Exception {
        final int code;

        public CloudError(int code) {
            super("errorCode " + code);
            this.code = code;
        }
    }
}

/*
 * Plain stand-in for the cloud's main JSON server (server id 0), for a run on this machine; it is
 * not the cloud. It keeps accounts, controllers and mobiles in memory (Accounts) and answers the
 * account commands as the phone's and the controller's handlers read them (CmdHandler,
 * UserLoginAck, UserStatusInfo). It relays the commands a phone sends for its controller to the
 * controller logged in under the same account and hands the controller's reply back under the
 * phone's cookie; it pushes the controller's reports to the account's phones, and the alarms and
 * events that the controller reports (5734) as offline messages (9475), kept until a phone of the
 * account confirms them (4355) and pushed again to a phone that logs in. A phone's unbinding of
 * its controller (4616) drops the binding and tells the controller (4008) and the account's
 * other phones (4006), as the controller's own unbinding tells the phones. Other commands get
 * the reply fields their handlers read, from what this stand-in holds (mostly nothing). A phone's
 * rule delete (5705) that the controller answers 0 leaves the home data and goes to the account's phones.
 */
package cloudstub;

import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.JsonMessage;
import Communication.Util.BytesUtil;
import LogicLayer.services.MessageDef;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MainServer {

    static final int ACK = CmdDef.ACK_OFFSET;
    static final short HEART_BEAT = CmdDef.CMD__HEARTBEAT_REQ;

    static final int ERR_NOT_LOGIN = ErrorDef.ERR_NOT_LOGIN;
    static final int ERR_CONTROLLER_OFFLINE = -10031;
    static final int ERR_LATEST_VERSION = -10030;
    static final int ERR_JSON_PARSE_FAILED = ErrorDef.ERR_JSON_PARSE_FAILED;

    /** 控制器执行的命令(CloudService), 手机发来时转给同一账号下登录的控制器 */
    static final Set<Integer> TO_CONTROLLER = new HashSet<>(Arrays.asList(
            5634, 5636, 5656, 5663, 5674, 5675, 5676, 5680, 5684, 5685, 5702, 5704, 5705,
            5709, 5714, 5721, 5728, 5732, 5737, 5738, 5746, 5747, 5753, 5754, 5763, 10241, 10242, 10243));

    /** 手机应用的控制器上报(PhoneCloudService), 控制器发来时推送给账号下在线的手机 */
    static final Set<Integer> TO_PHONES = new HashSet<>(Arrays.asList(
            5634, 5636, 5656, 5674, 5675, 5676, 5680, 5684, 5685, 5704, 5705, 5721, 5728, 5738, 5747));

    /** 手机用单次连接发送的命令(注册、短信验证码、找回密码), 应答后关闭未登录的连接 */
    static final Set<Integer> DIRECT_SEND = new HashSet<>(Arrays.asList(4619, 4627, 4628));

    /** 在线消息(9474)的业务类型 */
    static final int MSG_CTRL_ONLINE = MessageDef.MSG_CTRL_ONLINE;
    static final int MSG_CTRL_OFFLINE = MessageDef.MSG_CTRL_OFFLINE;
    static final int MSG_CTRL_BIND = MessageDef.MSG_CTRL_BIND;
    static final int MSG_CTRL_DIS_BIND = MessageDef.MSG_CTRL_DIS_BIND;
    /** 手机修改(找回)了账号的密码 */
    static final int MSG_PHONE_MODIFY_PASSWD = MessageDef.MSG_PHONE_MODIFY_PASSWD;
    static final int MSG_PHONE_DIS_BIND = MessageDef.MSG_PHONE_DIS_BIND;

    /** 没有心跳的连接在这段时间后断开(手机的心跳间隔是300秒) */
    static final int IDLE_TIMEOUT_MS = (2 * 300 + 10) * 1000;

    /** 转发中的请求等待应答的最长时间 */
    static final long RELAY_TIMEOUT_MS = 60 * 1000;

    private final Accounts accounts;
    private final HomeData home = new HomeData();
    StunServer stun;
    private final ServerSocket serverSocket;
    private final Map<Integer, Session> mobileSessions = new ConcurrentHashMap<>();
    private final Map<Integer, Session> ctrlSessions = new ConcurrentHashMap<>();
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    private final AtomicInteger cookies = new AtomicInteger(1);
    private final AtomicInteger cltIds = new AtomicInteger(1);
    /** 用户ID -> 序列号 -> 未确认的离线消息 */
    private final Map<Integer, Map<Integer, JSONObject>> messages = new ConcurrentHashMap<>();
    private final AtomicInteger msgSequences = new AtomicInteger(1);
    private volatile boolean running = true;

    public MainServer(Accounts accounts, String host, int port) throws IOException {
        this.accounts = accounts;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void start() {
        Thread acceptor = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = serverSocket.accept();
                    Session session = new Session(socket);
                    sessions.add(session);
                    Thread t = new Thread(session, "cloudstub-main-" + session.cltId);
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (running) {
                        CloudStub.log("main server accept failed: " + e);
                    }
                }
            }
        }, "cloudstub-main");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    // ------------------------------------------------------------------ 连接

    final class Session implements Runnable {
        final Socket socket;
        final OutputStream out;
        final int cltId;
        final int ip;
        int sendSeq;
        volatile int userId;
        volatile int mobileId;
        volatile int ctrlId;
        volatile String token;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            this.cltId = cltIds.getAndIncrement();
            this.ip = BytesUtil.Ip2Int(socket.getInetAddress().getHostAddress());
            socket.setSoTimeout(IDLE_TIMEOUT_MS);
        }

        synchronized void send(short commandID, int cookie, JSONObject json) throws IOException {
            out.write(Frames.message(commandID, sendSeq++, cookie, json).getBytes());
            out.flush();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                byte[] frame;
                while ((frame = Frames.readFrame(in)) != null) {
                    JsonMessage msg = Frames.parse(frame);
                    if (msg != null && msg.getJson() != null) {
                        handle(this, msg);
                    }
                }
            } catch (Throwable e) {
                if (running && !socket.isClosed()) {
                    CloudStub.log("main server: client " + cltId + " closed: " + e);
                }
            } finally {
                close();
                onClosed(this);
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** 转给另一端的请求: 发起的连接、它的 cookie、命令和内容 */
    static final class Pending {
        final Session origin;
        final int cookie;
        final short commandID;
        final JSONObject json;
        final long time = System.currentTimeMillis();

        Pending(Session origin, int cookie, short commandID, JSONObject json) {
            this.origin = origin;
            this.cookie = cookie;
            this.commandID = commandID;
            this.json = json;
        }
    }

    private void onClosed(Session s) {
        sessions.remove(s);
        detach(s);
    }

    /** 连接不再代表原来的手机或控制器 */
    private void detach(Session s) {
        if (s.mobileId != 0 && mobileSessions.remove(s.mobileId, s)) {
            accounts.logoutMobile(s.userId, s.mobileId, s.ip);
        }
        if (s.ctrlId != 0 && ctrlSessions.remove(s.ctrlId, s)) {
            accounts.logoutCtrl(s.ctrlId, s.ip);
            pushStatus(MSG_CTRL_OFFLINE, s.ctrlId, accounts.userOfCtrl(s.ctrlId), "");
        }
        accounts.dropLoginToken(s.token);
        s.token = null;
        s.userId = 0;
        s.mobileId = 0;
        s.ctrlId = 0;
    }

    // ------------------------------------------------------------------ 分发

    void handle(Session s, JsonMessage msg) throws IOException {
        short cmd = msg.getHeader().commandID;
        int cookie = msg.getCookieInt();
        JSONObject json = msg.getJson();
        if (cmd > ACK) {
            handleReply(cmd, cookie, json);
            return;
        }
        JSONObject reply;
        try {
            if (cmd == HEART_BEAT) {
                reply = ok();
                reply.put("uiTime", System.currentTimeMillis() / 1000);
            } else {
                reply = answer(s, cmd, cookie, json);
            }
        } catch (Accounts.CloudError e) {
            reply = error(e.code);
        } catch (JSONException e) {
            reply = error(ERR_JSON_PARSE_FAILED);
        }
        if (reply != null) {
            s.send((short) (cmd + ACK), cookie, reply);
        }
        if (cmd == CmdDef.CMD_REGLOGIN_USERMB_LOGIN_REQ && s.mobileId != 0) {
            // 登录应答之后: 手机收到时已知登录的用户
            pushAppVersion(s.userId);
            for (JSONObject offline : messages.getOrDefault(s.userId, new ConcurrentHashMap<>()).values()) {
                s.send(CmdDef.CMD_MAIN_DELIVER_OFFLINEMSG_DOWN_REQ, cookies.getAndIncrement(), offline);
            }
        }
        if (DIRECT_SEND.contains((int) cmd) && s.mobileId == 0 && s.ctrlId == 0) {
            // 单次连接(MsgDirectSendThread)读到连接关闭为止
            s.close();
        }
    }

    /** 返回应答, 或在请求已转给另一端、应答由另一端给出时返回 null */
    private JSONObject answer(Session s, short cmd, int cookie, JSONObject json)
            throws Accounts.CloudError, JSONException, IOException {
        switch (cmd) {
            // ---------------------------------------------------------- 控制器账号
            case CmdDef.CMD_REGLOGIN_CTRLDEV_ACTIVE_REQ: {
                int id = accounts.activate(json.optString("ctrlSNCode"), json.optInt("oemID"));
                return ok().put("uiCtrlID", id);
            }
            case CmdDef.CMD_REGLOGIN_CTRLDEV_REGIST_REQ:
                accounts.setRegistInfo(json.optInt("uiCtrlID"), json);
                return ok();
            case CmdDef.CMD_REGLOGIN_CTRLDEV_LOGIN_REQ: {
                detach(s);
                Accounts.Ctrl ctrl = accounts.loginCtrl(json, s.ip, s.cltId);
                Session old = ctrlSessions.put(ctrl.id, s);
                if (old != null && old != s) {
                    old.ctrlId = 0;
                    old.close();
                }
                s.ctrlId = ctrl.id;
                s.token = accounts.newLoginToken(-ctrl.id);
                int userId = accounts.userOfCtrl(ctrl.id);
                pushStatus(MSG_CTRL_ONLINE, ctrl.id, userId, ssidText(ctrl.ssid));
                return ok().put("token", s.token).put("userStatus", accounts.userStatus(userId));
            }
            case CmdDef.CMD_REGLOGIN_CTRLDEV_LOGOUT_REQ:
                requireCtrl(s);
                detach(s);
                return ok();
            case CmdDef.CMD_REGLOGIN_CTRLDEV_QUERYINFO_REQ:
                requireLogin(s);
                return merge(accounts.registInfo(json.optInt("uiCtrlDevID")), ok());
            case CmdDef.CMD_REGLOGIN_CTRLDEV_MODIFYINFO_REQ:
                requireCtrl(s);
                accounts.setRegistInfo(s.ctrlId, json);
                return ok();
            case CmdDef.CMD_REGLOGIN_CTRLDEV_BINDUSER_REQ: {
                requireCtrl(s);
                String userName = json.optString("szUserName");
                int oldUser = accounts.bindUser(s.ctrlId, userName, json.optString("szPassword"),
                        json.optBoolean("forceBind"));
                int userId = accounts.userOfCtrl(s.ctrlId);
                if (oldUser != 0 && oldUser != userId) {
                    pushStatus(MSG_CTRL_DIS_BIND, s.ctrlId, oldUser, "");
                }
                pushStatus(MSG_CTRL_BIND, s.ctrlId, userId, "");
                return ok().put("token", s.token).put("userStatus", accounts.userStatus(userId));
            }
            case CmdDef.CMD_REGLOGIN_CTRLDEV_DISBINDUSER_REQ: {
                requireLogin(s);
                // 手机解绑它指明的、绑定本用户的控制器
                int ctrlId = s.ctrlId != 0 ? s.ctrlId : accounts.boundCtrl(s.userId);
                if (s.ctrlId == 0 && ctrlId != json.optInt("uiCtrlID")) {
                    throw new Accounts.CloudError(Accounts.ERR_FAILED);
                }
                int userId = accounts.unbindUser(ctrlId);
                // 解绑的手机由应答得知, 账号下的其他手机收到 4006
                pushToPhones(userId, CmdDef.CMD_MAIN_DELIVER_ONLINEMSG_DOWN_REQ,
                        message(MSG_CTRL_DIS_BIND, ctrlId, userId, "", 0, 0), s);
                if (s.ctrlId == 0) {
                    // 控制器的手机解绑消息(MessageService 4008), 文字是解绑的用户
                    messageToCtrl(MSG_PHONE_DIS_BIND, ctrlId, userId, json.optString("szUserName"));
                }
                return ok().put("userStatus", accounts.userStatus(userId));
            }
            case CmdDef.CMD_REGLOGIN_CTRLDEV_QUERYBINDUSER_REQ:
                requireCtrl(s);
                return ok().put("userStatus", accounts.userStatus(accounts.userOfCtrl(s.ctrlId)));

            // ---------------------------------------------------------- 手机用户账号
            case CmdDef.CMD_REGLOGIN_USER_REGIST_REQ: {
                Accounts.User user = accounts.register(json);
                return ok().put("uiUserID", user.id).put("szPhone", user.phone);
            }
            case CmdDef.CMD_REGLOGIN_USER_MODIFY_REQ:
                requireMobile(s);
                accounts.modifyUser(s.userId, json);
                return ok();
            case CmdDef.CMD_REGLOGIN_USER_QUERYINFO_REQ:
                requireLogin(s);
                return merge(accounts.userInfo(ownUser(s, json.optInt("iUserID"))), ok());
            case CmdDef.CMD_REGLOGIN_USERMB_LOGIN_REQ: {
                detach(s);
                Accounts.Mobile mobile = accounts.loginMobile(json, s.ip, s.cltId);
                int userId = accounts.userOfName(json.optString("szUserName"));
                Session old = mobileSessions.put(mobile.id, s);
                if (old != null && old != s) {
                    old.mobileId = 0;
                    old.close();
                }
                s.userId = userId;
                s.mobileId = mobile.id;
                s.token = accounts.newLoginToken(userId);
                JSONObject reply = ok().put("iMbID", mobile.id).put("iUserID", userId)
                        .put("token", s.token).put("userStatus", accounts.userStatus(userId));
                JSONObject ctrlInfo = accounts.boundCtrlInfo(userId);
                // 没有绑定控制器时各字段为空值(手机总是读取 ctrlInfo)
                return reply.put("ctrlInfo", ctrlInfo != null ? ctrlInfo : new JSONObject().put("type", 0)
                        .put("id", "").put("hardVersion", "").put("softVersion", "").put("systemVersion", "")
                        .put("shortSN", "").put("mac", "").put("freq", 0).put("rf433Ver", 0));
            }
            case CmdDef.CMD_REGLOGIN_USERMB_LOGOUT_REQ:
                requireMobile(s);
                detach(s);
                return ok();
            case CmdDef.CMD_REGLOGIN_USER_QUERYBIND_REQ:
            case CmdDef.CMD_REGLOGIN_CTRLDEV_QUERY_USERSTATUS_REQ:
                requireLogin(s);
                JSONObject status = accounts.userStatus(ownUser(s, json.optInt("iUserID")));
                return cmd == CmdDef.CMD_REGLOGIN_USER_QUERYBIND_REQ ? ok().put("userStatus", status) : merge(status, ok());
            case CmdDef.CMD_REGLOGIN_USER_BINDMB_REQ:
            case CmdDef.CMD_REGLOGIN_USER_DISBINDMB_REQ:
                requireMobile(s);
                accounts.bindMobile(s.userId, json.optInt("iMbID"), cmd == CmdDef.CMD_REGLOGIN_USER_BINDMB_REQ);
                return ok().put("userStatus", accounts.userStatus(s.userId));
            case CmdDef.CMD_REGLOGIN_USER_GET_SMSIDENT_REQ: {
                String phone = json.optString("szPhone");
                String code = accounts.issueSmsCode(json.optInt("nSMSType"), phone);
                CloudStub.log("SMS code for " + phone + ": " + code);
                return ok().put("szIdentify", code).put("szPhone", phone);
            }
            case CmdDef.CMD_REGLOGIN_USER_RETRIEVE_PSW_REQ:
                accounts.retrievePassword(json.optString("userName"), json.optString("phoneNum"),
                        json.optString("smsIdentify"), json.optString("password"));
                pushPasswordChanged(accounts.userOfName(json.optString("userName")));
                return ok();
            case CmdDef.CMD_REGLOGIN_CTRLDEV_GET_QQSN_REQ:
                requireLogin(s);
                return ok().put("szSN", accounts.qqSn(json.optInt("uiCtrlDevID")));
            case CmdDef.CMD_REGLOGIN_CTRLDEV_SET_QQSN_REQ:
                requireCtrl(s);
                accounts.setQQSn(s.ctrlId, json.optString("szSN"));
                return ok();
            case CmdDef.CMD_REGLOGIN_CTRLDEV_REFRESH_USER_TOKEN_REQ:
                // 刷新只是确认令牌仍有效: 手机不读应答, 之后仍用原令牌换第三方令牌
                requireLogin(s);
                if (!json.optString("token").equals(s.token)) {
                    throw new Accounts.CloudError(Accounts.ERR_FAILED);
                }
                return ok().put("token", s.token);
            case CmdDef.CMD_REGLOGIN_CTRLMB_LANG_CHANGED_REQ:
                requireLogin(s);
                if (s.ctrlId != 0) {
                    accounts.setCtrlLanguage(s.ctrlId, json.optInt("languageID"));
                } else {
                    accounts.setUserLanguage(s.userId, json.optInt("languageID"));
                }
                return ok();

            // ---------------------------------------------------------- 视频分享(ICE 信令)
            case CmdDef.CMD_REGLOGIN_CTRLDEV_MOBILE_TELL_TOKEN_REQ:
                requireMobile(s);
                return relayToCtrl(s, cmd, CmdDef.CMD_MAIN_MOBILE_P2P_MB2CTRL_TRANSFER_REQ, cookie, json);
            case CmdDef.CMD_REGLOGIN_P2P_CTRL2MB_TRANSFER_REQ:
                requireCtrl(s);
                return relayToMobile(s, cmd, CmdDef.CMD_MAIN_MOBILE_P2P_CTRL2MB_TRANSFER_REQ, cookie, json,
                        json.optInt("mobileID"));
            case CmdDef.CMD_MB2CTRL_DISCONNECT_REQ:
                requireMobile(s);
                return relayToCtrl(s, cmd, CmdDef.CMD_MAIN_TRANSFER_P2P_MB2CTRL_DISCONNECT_REQ, cookie, json);
            case CmdDef.CMD_REGLOGIN_P2P_GET_TURN_SERVER_USER_INFO_REQ:
                requireLogin(s);
                return ok().put("iceServers", stun.iceServers("u" + (s.ctrlId != 0 ? s.ctrlId : s.userId)));
            case CmdDef.CMD_REGLOGIN_GET_ONETIME_TOKEN:
                requireLogin(s);
                return ok().put("token", accounts.newLoginToken(s.ctrlId != 0 ? -s.ctrlId : s.userId));

            // ---------------------------------------------------------- 本替身不存内容的查询
            case CmdDef.CMD_ENGINEERING_MOD_REQ: {
                // 工程密码: 手机发送其MD5; 本替身只认设置 cloudstub.engineeringPassword, 未设置时一律拒绝
                requireLogin(s);
                String pwd = System.getProperty("cloudstub.engineeringPassword");
                return pwd != null && Accounts.md5(pwd).equalsIgnoreCase(json.optString("password"))
                        ? ok() : error(Accounts.ERR_FAILED);
            }
            case CmdDef.CMD_GET_IRDATA_URL:
                // 红外码库文件地址: 码库取自本树的 ird.sql
                requireLogin(s);
                return IrCodes.answer(json, "http://" + serverSocket.getInetAddress().getHostAddress() + ":"
                        + Integer.getInteger("cloudstub.httpPort", 18080));
            case CmdDef.CMD_RECOGNIZE_INFRARED_CODE:
            case CmdDef.CMD_RECOGNIZE_INFRARED_CODE_LIST:
                // 红外码识别: 本替身不识别
                requireLogin(s);
                return error(Accounts.ERR_FAILED);
            case CmdDef.CMD_UPGRADE_GET_SOFT_VERSION_REQ:
            case CmdDef.CMD_UPGRADE_GET_MULTI_SOFT_VERSION_REQ:
                requireLogin(s);
                return Updates.answer(cmd, json, "http://" + serverSocket.getInetAddress().getHostAddress() + ":"
                        + Integer.getInteger("cloudstub.httpPort", 18080));
            case CmdDef.CMD_REPORT_CTRLSERVER_MSG:
                // 控制器上报的告警、事件
                requireLogin(s);
                if (s.ctrlId != 0) {
                    addMessage(s.ctrlId, json);
                }
                return ok();
            case CmdDef.CMD_OFFLINEMSG_ARRIVED_NOTIFY: {
                requireLogin(s);
                JSONArray arrived = json.optJSONArray("iszSequence");
                Map<Integer, JSONObject> kept = messages.get(s.userId);
                for (int i = 0; arrived != null && kept != null && i < arrived.length(); i++) {
                    kept.remove(arrived.optInt(i));
                }
                return ok();
            }
            case CmdDef.CMD_MAIN_GET_OFFLINEMSG_DOWN_REQ:
                requireLogin(s);
                return ok().put("MsgList", new JSONArray()).put("usContinueFlg", 0);
            case CmdDef.CMD_MOBILE_GET_DISCOVER_ITEMS:
                requireLogin(s);
                return ok().put("discoveryArray", new JSONArray());
            case CmdDef.CMD_GET_ROOM_TYPE_LIST:
                requireLogin(s);
                return ok().put("roomTypesArray", new JSONArray());
            case CmdDef.CMD_GET_DEVICE_TYPE_LIST:
                requireLogin(s);
                return ok().put("devicesTypesArray", new JSONArray());

            default:
                requireLogin(s);
                JSONObject homeReply = s.ctrlId != 0 ? homeUpload(s.ctrlId, cmd, json)
                        : homeQuery(accounts.boundCtrl(s.userId), cmd, json);
                if (homeReply != null) {
                    if (s.ctrlId != 0 && TO_PHONES.contains((int) cmd)) {
                        pushToPhones(accounts.userOfCtrl(s.ctrlId), cmd, json);
                    }
                    return homeReply;
                }
                if (s.mobileId != 0 && TO_CONTROLLER.contains((int) cmd)) {
                    return relayToCtrl(s, cmd, cmd, cookie, json);
                }
                if (s.ctrlId != 0 && TO_PHONES.contains((int) cmd)) {
                    pushToPhones(accounts.userOfCtrl(s.ctrlId), cmd, json);
                }
                return ok();
        }
    }

    // ------------------------------------------------------------------ 家庭数据

    /** 控制器上传的家庭数据; 不是这类命令时返回 null */
    private JSONObject homeUpload(int ctrlId, short cmd, JSONObject json) throws JSONException {
        switch (cmd) {
            case CmdDef.CMD_SET_ONE_ROOM:
                home.put(ctrlId, HomeData.ROOMS, json.getJSONObject("room"));
                break;
            case CmdDef.CMD_DELETE_ONE_ROOM:
                home.delete(ctrlId, HomeData.ROOMS, json.getInt("roomID"));
                break;
            case CmdDef.CMD_SET_ALL_ROOM:
                home.replace(ctrlId, HomeData.ROOMS, json.getJSONArray("roomArray"));
                break;
            case CmdDef.CMD_SET_ONE_DEVICE:
                home.put(ctrlId, HomeData.DEVICES, json.getJSONObject("device"));
                break;
            case CmdDef.CMD_DELETE_ONE_DEVICE:
                home.delete(ctrlId, HomeData.DEVICES, json.getInt("deviceID"));
                break;
            case CmdDef.CMD_SET_DEVICE_LIST:
                home.retain(ctrlId, HomeData.DEVICES, json.getJSONArray("deviceArray"));
                break;
            case CmdDef.CMD_SET_ROOM_PROFILE:
                home.put(ctrlId, HomeData.PROFILES, json.getJSONObject("profile"));
                break;
            case CmdDef.CMD_DELETE_ROOM_PROFILE:
                home.delete(ctrlId, HomeData.PROFILES, json.getInt("profileID"));
                break;
            case CmdDef.CMD_SET_PROFILE_LIST:
                home.retain(ctrlId, HomeData.PROFILES, json.getJSONArray("profileArray"));
                break;
            case CmdDef.CMD_SET_SMARTLINK:
            case CmdDef.CMD_ADD_SMARTLINK:
                home.put(ctrlId, HomeData.SMART_LINKS, json.getJSONObject("smartLink"));
                break;
            case CmdDef.CMD_DELETE_SMARTLINK:
                home.delete(ctrlId, HomeData.SMART_LINKS, json.getInt("triggerID"));
                break;
            case CmdDef.CMD_ADD_CARD_PACKAGE:
                home.put(ctrlId, HomeData.CARDS, json.getJSONObject("cardPackage"));
                break;
            case CmdDef.CMD_DELETE_CARD_PACKAGE:
                if (json.has("cardId")) {
                    home.delete(ctrlId, HomeData.CARDS, json.getInt("cardId"));
                } else {
                    home.clear(ctrlId, HomeData.CARDS);
                }
                break;
            case CmdDef.REPORT_SWITCH_OF_PROFILE: {
                // 上报的情景ID就是手机存作房间情景模板的ID(RoomSetContent)
                int profileID = json.getInt("profileID");
                home.put(ctrlId, HomeData.ROOM_SETS, new JSONObject().put("roomID", json.getInt("roomID"))
                        .put("profileID", profileID).put("profileTemplateID", profileID));
                // 手机的房间情景随之改变, 同控制器在局域网上的广播(5636)
                pushToPhones(accounts.userOfCtrl(ctrlId), CmdDef.CMD_SWITCH_ROOM_PROFILE, json);
                break;
            }
            case CmdDef.REPORT_SWITCH_PROFILESET:
                // 全屋情景, 同局域网上的广播(5656)
                pushToPhones(accounts.userOfCtrl(ctrlId), CmdDef.CMD_SWITCH_RROFILE_SET, json);
                break;
            case CmdDef.CMD_GET_RROFILE_TEMPLATE:
                // 本替身没有更新的情景模板: 1 表示控制器的已是最新
                return error(1);
            default:
                return null;
        }
        return ok();
    }

    /** 手机读取绑定控制器的家庭数据; 不是这类命令时返回 null */
    private JSONObject homeQuery(int ctrlId, short cmd, JSONObject json)
            throws JSONException, Accounts.CloudError {
        switch (cmd) {
            case CmdDef.CMD_GET_ONE_ROOM:
                return ok().put("room", home.get(ctrlId, HomeData.ROOMS, json.optInt("roomID")));
            case CmdDef.CMD_GET_ROOM_LIST:
                return ok().put("roomArray", home.list(ctrlId, HomeData.ROOMS));
            case CmdDef.CMD_GET_ONE_DEVICE:
                return ok().put("device", home.get(ctrlId, HomeData.DEVICES, json.optInt("deviceID")));
            case CmdDef.CMD_GET_DEVICE_LIST:
                return ok().put("deviceArray", home.list(ctrlId, HomeData.DEVICES));
            case CmdDef.CMD_GET_ROOM_PROFILE:
                return ok().put("profile", home.get(ctrlId, HomeData.PROFILES, json.optInt("profileID")));
            case CmdDef.CMD_GET_PROFILE_LIST:
                return merge(home.page(ctrlId, HomeData.PROFILES, json.optInt("offset"), json.optInt("count")), ok());
            case CmdDef.CMD_GET_SMARTLINK:
                return ok().put("trigger", home.get(ctrlId, HomeData.SMART_LINKS, json.optInt("triggerID")));
            case CmdDef.CMD_GET_SMARTLINK_LIST:
                return ok().put("smartLinkArray", home.list(ctrlId, HomeData.SMART_LINKS));
            case CmdDef.CMD_CET_CARD_PACKAGE_LIST:
                return ok().put("cardPackage", home.list(ctrlId, HomeData.CARDS));
            case CmdDef.CMD_GET_ACTIVE_RROFILE:
                return ok().put("activeProfile", home.list(ctrlId, HomeData.ROOM_SETS));
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ 转发与推送

    private JSONObject relayToCtrl(Session s, short cmd, short targetCmd, int cookie, JSONObject json)
            throws Accounts.CloudError {
        int ctrlId = accounts.boundCtrl(s.userId);
        Session target = ctrlId == 0 ? null : ctrlSessions.get(ctrlId);
        if (target == null) {
            throw new Accounts.CloudError(ERR_CONTROLLER_OFFLINE);
        }
        relay(s, cmd, cookie, target, targetCmd, json, ERR_CONTROLLER_OFFLINE);
        return null;
    }

    private JSONObject relayToMobile(Session s, short cmd, short targetCmd, int cookie, JSONObject json,
            int mobileId) throws Accounts.CloudError {
        int userId = accounts.userOfCtrl(s.ctrlId);
        Session target = mobileSessions.get(mobileId);
        if (target == null || userId == 0 || target.userId != userId) {
            throw new Accounts.CloudError(ERR_NOT_LOGIN);
        }
        relay(s, cmd, cookie, target, targetCmd, json, ERR_NOT_LOGIN);
        return null;
    }

    private void relay(Session origin, short cmd, int cookie, Session target, short targetCmd,
            JSONObject json, int errorIfLost) throws Accounts.CloudError {
        long now = System.currentTimeMillis();
        for (Iterator<Pending> it = pending.values().iterator(); it.hasNext(); ) {
            if (now - it.next().time > RELAY_TIMEOUT_MS) {
                it.remove();
            }
        }
        int relayCookie = cookies.getAndIncrement();
        pending.put(relayCookie, new Pending(origin, cookie, cmd, json));
        try {
            target.send(targetCmd, relayCookie, json);
        } catch (IOException e) {
            pending.remove(relayCookie);
            throw new Accounts.CloudError(errorIfLost);
        }
    }

    /** 另一端的应答交回发起请求的连接, 用发起方的 cookie 和命令号 */
    private void handleReply(short cmd, int cookie, JSONObject json) {
        Pending p = pending.remove(cookie);
        if (p == null) {
            return;
        }
        try {
            p.origin.send((short) (p.commandID + ACK), p.cookie, json);
        } catch (IOException e) {
            CloudStub.log("main server: reply 0x" + Integer.toHexString(cmd) + " lost: " + e);
        }
        if (p.commandID == CmdDef.CMD_DELETE_SMARTLINK && json.optInt("errorCode", -1) == 0) {
            // 控制器删除了手机要删的规则(云端转来的删除它不上报): 从家庭数据删除, 推送给账号下的手机
            home.delete(accounts.boundCtrl(p.origin.userId), HomeData.SMART_LINKS, p.json.optInt("triggerID"));
            pushToPhones(p.origin.userId, CmdDef.CMD_DELETE_SMARTLINK, p.json);
        }
    }

    private void pushToPhones(int userId, short cmd, JSONObject json) {
        pushToPhones(userId, cmd, json, null);
    }

    /** 推送给账号下在线的手机, except 这个连接除外 */
    private void pushToPhones(int userId, short cmd, JSONObject json, Session except) {
        if (userId == 0) {
            return;
        }
        for (int mobileId : accounts.onlineMobiles(userId)) {
            Session target = mobileSessions.get(mobileId);
            if (target != null && target != except) {
                try {
                    target.send(cmd, cookies.getAndIncrement(), json);
                } catch (IOException e) {
                    CloudStub.log("main server: push 0x" + Integer.toHexString(cmd) + " lost: " + e);
                }
            }
        }
    }

    /** 在线消息(9474), 字段同 OnlineMsg */
    private void pushStatus(int businessType, int ctrlId, int userId, String text) {
        if (userId == 0) {
            return;
        }
        try {
            pushToPhones(userId, CmdDef.CMD_MAIN_DELIVER_ONLINEMSG_DOWN_REQ,
                    message(businessType, ctrlId, userId, text, 0, 0));
        } catch (JSONException e) {
            CloudStub.log("main server: status push failed: " + e);
        }
    }

    /** 密码改了(4628 从单次连接来, 看不出是哪部手机): 账号下登录的手机和绑定的控制器收到在线消息 4011 */
    private void pushPasswordChanged(int userId) throws JSONException {
        int ctrlId = accounts.boundCtrl(userId);
        pushStatus(MSG_PHONE_MODIFY_PASSWD, ctrlId, userId, "");
        messageToCtrl(MSG_PHONE_MODIFY_PASSWD, ctrlId, userId, "");
    }

    /** 在线消息(9474)发给登录着的控制器 */
    private void messageToCtrl(int businessType, int ctrlId, int userId, String text) throws JSONException {
        Session ctrl = ctrlSessions.get(ctrlId);
        if (ctrl != null) {
            try {
                ctrl.send(CmdDef.CMD_MAIN_DELIVER_ONLINEMSG_DOWN_REQ, cookies.getAndIncrement(),
                        message(businessType, ctrlId, userId, text, 0, 0));
            } catch (IOException e) {
                CloudStub.log("main server: message " + businessType + " to the controller lost: " + e);
            }
        }
    }

    private static JSONObject message(int businessType, int ctrlId, int userId, String text, int showTime,
            int offline) throws JSONException {
        JSONObject msg = new JSONObject();
        msg.put("srcAddr", new JSONObject().put("devType", 0).put("uiCtrID", ctrlId));
        msg.put("dstAddr", new JSONObject().put("devType", 1).put("uiUserID", userId));
        msg.put("uiMsgTime", Accounts.now());
        msg.put("contentInfo", new JSONObject().put("ctType", 0).put("ctTitle", "")
                .put("ctTxt", text).put("ctUrl", ""));
        msg.put("showPolicy", new JSONObject().put("position", 0).put("rendering", 0)
                .put("cartoon", 0).put("showTime", showTime));
        msg.put("sBusinessType", businessType);
        msg.put("iFlagOffLine", offline);
        msg.put("iTTL", 0);
        msg.put("iUPTTL", 0);
        return msg;
    }

    /** 控制器的上报(业务类型, 文字)成为账号的离线消息(9475), 字段同 MessageContent 的云端形式 */
    private void addMessage(int ctrlId, JSONObject report) throws JSONException {
        int userId = accounts.userOfCtrl(ctrlId);
        if (userId == 0) {
            return;
        }
        int sequence = msgSequences.getAndIncrement();
        JSONObject offline = new JSONObject().put("iSequence", sequence).put("tEndTime", Accounts.now() + 7 * 86400)
                .put("Msg", message(report.optInt("businessType"), ctrlId, userId, report.optString("msgContent"),
                        Accounts.now(), 1));
        messages.computeIfAbsent(userId, k -> new ConcurrentSkipListMap<>()).put(sequence, offline);
        pushToPhones(userId, CmdDef.CMD_MAIN_DELIVER_OFFLINEMSG_DOWN_REQ, offline);
    }

    /** 手机应用的新版本(设置 cloudstub.appVersion, 下载地址 cloudstub.appUrl): 手机登录时推送业务类型 3005 的在线消息 */
    private void pushAppVersion(int userId) {
        String version = System.getProperty("cloudstub.appVersion");
        if (version == null) {
            return;
        }
        try {
            String text = new JSONObject().put("msgcontent", "New version " + version).put("version", version).toString();
            JSONObject msg = message(3005, 0, userId, text, 0, 0);
            msg.getJSONObject("contentInfo").put("ctUrl", System.getProperty("cloudstub.appUrl", ""));
            pushToPhones(userId, CmdDef.CMD_MAIN_DELIVER_ONLINEMSG_DOWN_REQ, msg);
        } catch (JSONException e) {
            CloudStub.log("main server: version push failed: " + e);
        }
    }

    private static String ssidText(String ssid) throws JSONException {
        return new JSONObject().put("ssid", ssid == null ? "" : ssid).toString();
    }

    // ------------------------------------------------------------------ 工具

    private static void requireLogin(Session s) throws Accounts.CloudError {
        if (s.mobileId == 0 && s.ctrlId == 0) {
            throw new Accounts.CloudError(ERR_NOT_LOGIN);
        }
    }

    private static void requireMobile(Session s) throws Accounts.CloudError {
        if (s.mobileId == 0) {
            throw new Accounts.CloudError(ERR_NOT_LOGIN);
        }
    }

    private static void requireCtrl(Session s) throws Accounts.CloudError {
        if (s.ctrlId == 0) {
            throw new Accounts.CloudError(ERR_NOT_LOGIN);
        }
    }

    /** 只能查自己的用户: 手机是登录的用户, 控制器是绑定的用户 */
    private int ownUser(Session s, int asked) throws Accounts.CloudError {
        int own = s.ctrlId != 0 ? accounts.userOfCtrl(s.ctrlId) : s.userId;
        if (own == 0 || (asked > 0 && asked != own)) {
            throw new Accounts.CloudError(Accounts.ERR_FAILED);
        }
        return own;
    }

    private static JSONObject merge(JSONObject target, JSONObject from) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            target.put(key, from.get(key));
        }
        return target;
    }

    static JSONObject ok() {
        return error(0);
    }

    static JSONObject error(int code) {
        try {
            return new JSONObject().put("errorCode", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

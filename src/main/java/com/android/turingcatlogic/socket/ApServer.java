/*
 * Runs a blocking TCP server on a pool thread that reads one JSON line per connection, applies it
 * and answers with one JSON line. start owns the accept loop and handle does the work. For type
 * 3001, handle stores the username and password in preferences, marks the user logged in and calls
 * bindUser. For every type it then adds the given Wi-Fi network and replies with the result and
 * the controller serial number. bindUser reads the stored name and password back, so handle stores
 * them before calling it.
 */
package com.android.turingcatlogic.socket;

import Communication.ConstDef.ErrorDef;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.Domain.BindInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;
import LogicLayer.Util.SPUtils;

import Repeater.NetWifiManager;
import Repeater.NetWorkManager;

import android.text.TextUtils;

import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ApServer.java
 * @Description: 控制器的热点配置服务（AP_PORT）：手机的绑定向导发来一行JSON（ssid_name、ssid_pwd，
 * type 3001 带 username/pwd，3002 修改网络带 ctrlID），记下账号供局域网登录校验，连上该Wi-Fi，
 * 回一行带 errorCode 的JSON；登录云端后绑定该账号（4615）
 */
public class ApServer {

	private static final String TAG = "ApServer";

	public static final int MSG_TYPE_CONNECT_CONTROLLER = 3001;

	public static void start() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				// If the port cannot be bound, the task logs the error and ends, and the server is
				// not restarted.
				try (ServerSocket server = new ServerSocket(Constant_Socket.AP_PORT)) {
					Logger.d(TAG, "热点配置服务监听:" + Constant_Socket.AP_PORT);
					while (true) {
						// Each connection is closed after one request. Any error, such as an empty
						// or non-JSON line or a missing key, is logged and the loop moves on to
						// the next client.
						try (Socket socket = server.accept()) {
							String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
							socket.getOutputStream().write((handle(new JSONObject(line)) + "\n").getBytes("UTF-8"));
						} catch (Exception e) {
							Logger.e(TAG, "热点配置消息失败:" + e);
						}
					}
				} catch (Exception e) {
					Logger.e(TAG, "热点配置服务未启动:" + e);
				}
			}
		});
	}

	static JSONObject handle(JSONObject msg) throws JSONException {
		// getInt and getString throw when a key is missing, so a message without type, ssid_name
		// or ssid_pwd gets no reply.
		int type = msg.getInt("type");
		Logger.d(TAG, "收到热点配置消息:" + type + " " + msg.optString("ssid_name"));
		if (type == MSG_TYPE_CONNECT_CONTROLLER) {
			SPUtils.setPrefString("username", msg.getString("username"));
			SPUtils.setPrefString("password", msg.getString("pwd"));
			SPUtils.setPrefBoolean("user_has_login", true);
			bindUser();
		}
		NetWifiManager wifi = NetWorkManager.getInstance().getNetWifiManager();
		// errorCode reflects only whether addNetwork returned true.
		boolean joined = wifi.addNetwork(wifi.CreateWifiInfo(msg.getString("ssid_name"), msg.getString("ssid_pwd"), 3));
		return new JSONObject().put("type", type).put("errorCode", joined ? ErrorDef.SUCCESS : ErrorDef.FAILED)
				.put("sn", SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceSeriaNum());
	}

	/**
	 * 已登录云端、记下的账号还未绑定时绑定它
	 */
	public static void bindUser() {
		String user = SPUtils.getPrefString("username", "");
		UserStatusInfo status = SystemSetting.getInstance().getUserStatusInfo();
		// Returns early unless a username is stored, the controller status is LOGIN and the user
		// is not already bound; a null status info counts as not bound.
		if (TextUtils.isEmpty(user) || SystemSetting.getInstance().getCtrlDeviceInfo().getStatus() != LogicDef.STATUS_LOGIN
				|| (status != null && status.ctrlStatus.bindStatus == LogicDef.BIND)) {
			return;
		}
		CmdInterface.instance().bindUser(new BindInfo(user, SystemSetting.getInstance().getCtrlId(),
				SPUtils.getPrefString("password", ""), 1), null);
	}
}

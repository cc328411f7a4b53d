/*
 * Listens on SERVER_PORT_UDP for JSON datagrams whose "content" field holds a device serial. When
 * the database knows that appliance, it replies to the sender's address on CLIENT_PORT_UDP with
 * this controller's App.ctrlID as text. init starts the receive loop on a pool thread and must run
 * before response, because response sends through the same dataSocket.
 */
package com.android.turingcatlogic.socket;

import Communication.log.Logger;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UDPServer.java
 * @Description: 监听UDP，收到已登记设备的查询后，回复本控制器的id
 */
public class UDPServer {

	private static final String TAG = "UDPServer";

	private static UDPServer instance;

	private DatagramPacket dataPacket;
	private DatagramSocket dataSocket;
	private byte[] receiveByte;
	private String receiveStr;

	public static UDPServer getInstance() {
		if (instance == null) {
			instance = new UDPServer();
		}
		return instance;
	}

	public void init() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					dataSocket = new DatagramSocket(Constant_Socket.SERVER_PORT_UDP);
					Logger.d(TAG, "启动UDP端口：" + Constant_Socket.SERVER_PORT_UDP);

					// A single 1024-byte buffer is reused for every datagram; a longer datagram is
					// truncated to fit.
					receiveByte = new byte[1024];
					dataPacket = new DatagramPacket(receiveByte, receiveByte.length);

					receiveStr = null;
					boolean bol = false;
					// Loops until receive throws, for example when the socket fails; the outer
					// catch then ends the task.
					while (bol == false) {
						dataSocket.receive(dataPacket);
						if (dataPacket.getLength() > 0) {
							// Decodes only the bytes of the latest datagram, not the whole buffer.
							receiveStr = new String(receiveByte, 0, dataPacket.getLength());
							Logger.d(TAG, "接收到UDP：" + receiveStr);
							try {
								JSONObject json = new JSONObject(receiveStr);
								String mac = json.getString("content");
								SensorApplianceContent appliance = DatabaseOperate.instance()
										.applianceQueryBySN(mac);
								if (appliance != null) {
									response(dataPacket.getAddress());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 发送自己的控制器id
	 */
	private void response(InetAddress inetAddress) {
		try {
			// Sends the controller id as decimal text in the platform default charset.
			byte[] buf = String.valueOf(App.ctrlID).getBytes();
			DatagramPacket dp = new DatagramPacket(buf, buf.length, inetAddress, Constant_Socket.CLIENT_PORT_UDP);
			dataSocket.send(dp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

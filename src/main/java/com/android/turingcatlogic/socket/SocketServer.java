/*
 * Runs a TCP server that keeps one socket per client IP, reads newline-delimited JSON requests
 * from each, and hands each request to SocketResponse. It can also push messages or files back to
 * those clients. startServer must run first: its accept loop fills map_clients, which sendMessage
 * and both sendFile variants look up by IP. Files go over a new outbound connection to the
 * client's file port, not over the request socket. A second loop flips knob devices between online
 * and offline in the database by comparing the current time with the timestamps held in mapStatus.
 * stopServer clears the shared flag that ends both loops.
 */
package com.android.turingcatlogic.socket;

import Communication.log.Logger;

import LogicLayer.SystemSetting.KnobDevInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: SocketServer.java
 * @Description: 作为服务端的SocketServer，接收客户端的请求，并返回对应的结果
 */
public class SocketServer {

	private static final String TAG = "SocketServer";

	/**
	 * Lazily created singleton; getInstance also binds App.context, which is later passed to
	 * SocketResponse.
	 */
	private static SocketServer instance;

	private ServerSocket server;

	private Context context;

	/**
	 * Keyed by client host address. It is written by per-client handler tasks and read by send
	 * calls on other pool threads, hence the concurrent map.
	 */
	private Map<String, Socket> map_clients = new ConcurrentHashMap<>();

	/**
	 * Maps a knob MAC to the last-seen time in milliseconds. The status loop compares this time
	 * against LENGTH_OFFLINE.
	 */
	public Map<String, Long> mapStatus = new HashMap<>();

	/**
	 * Volatile so that the flag cleared by stopServer is seen by both loops running on pool
	 * threads.
	 */
	private volatile boolean server_running = true;

	public static final int STATUS_OFFLINE = 0;// 状态离线
	public static final int STATUS_ONLINE = 1;// 状态在线

	/**
	 * Milliseconds, used both as the check interval and as the timeout. A knob last seen 12000 ms
	 * ago is past 10000, so it counts as timed out.
	 */
	public static final int LENGTH_OFFLINE = 10000;

	public static SocketServer getInstance() {
		if (instance == null) {
			instance = new SocketServer();
			instance.context = App.context;
		}
		return instance;
	}

	/**
	 * 开启socketServer服务
	 */
	public void startServer() {
		// socketserver，监听连接请求
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				try {
					// If binding fails, the outer catch logs the error and no accept loop runs.
					server = new ServerSocket(Constant_Socket.SERVER_PORT);
					Logger.d(TAG, "服务端开启监听:" + Constant_Socket.SERVER_PORT);
					while (server_running) {
						try {
							// Blocks until a client connects. When stopServer closes the socket,
							// accept throws, and the loop then rechecks server_running.
							Socket socket = server.accept();
							// Each connection is served on its own pool task, so the accept loop
							// can return to accept() at once.
							handlerClient(socket);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					server.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 定时检查旋钮设备的在线状态
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				while (server_running) {
					try {
						// Sleeps before checking, so the first check happens LENGTH_OFFLINE ms
						// after start.
						Thread.sleep(LENGTH_OFFLINE);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// An empty map is seeded with every stored knob MAC at the current time. Every
					// knob therefore starts as just seen and is not marked offline until its
					// timestamp ages past the threshold.
					if (mapStatus.size() == 0) {
						Set<String> knobs = DatabaseOperate.instance().knobDeviceQuery().keySet();
						for (String mac : knobs) {
							mapStatus.put(mac, System.currentTimeMillis());
						}
					} else {
						Set<String> knobs = mapStatus.keySet();
						for (String mac : knobs) {
							KnobDevInfo knobDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo()
									.getKnobDevInfo(mac);
							// MACs with no KnobDevInfo in SystemSetting are skipped.
							if (knobDevInfo != null) {
								// Example: last seen at 1000 and now 11500 gives 10500, which is
								// above 10000, so the knob has timed out.
								boolean timeOutFlag = System.currentTimeMillis()
										- mapStatus.get(mac).longValue() > LENGTH_OFFLINE ? true : false;
								// The database is written only when the status changes; a knob
								// whose stored status already matches is left untouched.
								if (timeOutFlag && knobDevInfo.getOnlineStatus() == STATUS_ONLINE) {
									DatabaseOperate.instance().knobDeviceUpdateStatus(mac, STATUS_OFFLINE);
								}
								if (!timeOutFlag && knobDevInfo.getOnlineStatus() == STATUS_OFFLINE) {
									DatabaseOperate.instance().knobDeviceUpdateStatus(mac, STATUS_ONLINE);
								}
							}
						}
					}
				}
			}
		});

	}

	public void stopServer() {
		// The flag is cleared before close so that the accept loop, woken by the close, exits
		// instead of accepting again.
		server_running = false;
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理socket的内部消息
	 *
	 * @param socket
	 */
	private void handlerClient(final Socket socket) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				try {
					BufferedReader bfr = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					String client_ip = socket.getInetAddress().getHostAddress();
					Logger.d(TAG, "服务端接收到连接:" + client_ip);

					// 一个客户端只维持一个socket
					Socket oldSocket = map_clients.get(client_ip);
					if (oldSocket != null) {
						oldSocket.close();
						Logger.d(TAG, "关掉上一次连接");
					}
					map_clients.put(client_ip, socket);

					// Serves one request per line until this socket is closed, either here or by a
					// newer connection from the same IP.
					while (!socket.isClosed()) {
						JsonMessage msg_request = null;
						try {
							// A null line means the peer ended the stream. The socket is then
							// closed, and the loop condition ends the handler.
							String str_request = bfr.readLine();
							if (str_request != null)
								msg_request = new JsonMessage(str_request);
							else {
								socket.close();
								Thread.sleep(200);
							}
							if (msg_request == null) {
								continue;
							}
						} catch (IOException e) {
							Logger.e(TAG, socket.toString() + " error:" + e.getMessage());
							socket.close();
							continue;
						} catch (Exception ex_read) {
							Logger.e(TAG, "ex_read:" + ex_read.getMessage());
							SocketResponse.getInstance(context).sendMessage(socket, Constant_Socket.MSG_TYPE_FAIL,
									"fail:" + ex_read.getMessage());
							Thread.sleep(200);
							continue;
						}

						Logger.d(TAG, "server收到" + client_ip + "请求:" + msg_request.toString());

						SocketResponse.getInstance(context).response(socket, msg_request);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 通过ip取出已连接的socket，用“writer”发送
	 *
	 * @param msg
	 * @param client_ip
	 */
	public void sendMessage(String client_ip, JsonMessage msg) {
		if (map_clients != null) {
			Socket socket = map_clients.get(client_ip);
			if (socket == null) {
				return;
			}
			try {
				// Stale entries are removed lazily, on the first send attempt after the socket is
				// closed or disconnected.
				if (socket.isClosed() || !socket.isConnected()) {
					// socket是否没打开或者断开连接
					map_clients.remove(client_ip);
					Logger.e(TAG, "socket is disconnect, remove it!");
					return;
				}

				// A new writer is wrapped around the socket stream on every call. Each message is
				// sent as a single line, the same framing the handler uses when reading requests.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
				writer.write(msg.toString() + "\n");
				writer.flush();
				Logger.d(TAG, "server发送请求：" + socket.getInetAddress().getHostAddress() + ":" + msg.toString());

			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * 向所有已连接的客户端发送消息
	 *
	 * @param msg
	 */
	public void sendMessage(JsonMessage msg) {
		if (map_clients != null) {
			// Iterating the concurrent map's key set tolerates the per-IP sendMessage removing
			// dead entries during the loop.
			for (String client_ip : map_clients.keySet()) {
				sendMessage(client_ip, msg);
			}
		}

	}

	/**
	 * 从本地向某个ip的客户端发送文件
	 * 
	 * @param client_ip
	 *            从map_clients中取出与此ip对应的socket
	 * @param path
	 *            文件路径
	 */
	public void sendFile(final String client_ip, final String path) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				if (map_clients != null) {
					DataOutputStream dos = null;
					FileInputStream fis = null;
					Socket socket_file = null;
					// Files are sent only to IPs that currently hold a request connection.
					Socket socket_connected = map_clients.get(client_ip);
					if (socket_connected == null) {
						return;
					}
					InetAddress ip = socket_connected.getInetAddress();
					try {
						if (client_ip.equals(ip.getHostAddress())) {
							socket_file = new Socket();
							// 同一个ip，文件使用端口2040传输
							socket_file.connect(new InetSocketAddress(ip, Constant_Socket.FILE_PORT));
							Logger.d(TAG, "server发送文件：" + client_ip + "_" + path);
							File file = new File(path);
							dos = new DataOutputStream(socket_file.getOutputStream());
							fis = new FileInputStream(file);

							byte[] sendBytes = new byte[8192];
							int length = 0;
							int count = 0;
							long length_send = 0;
							// Copies the file in chunks of up to 8192 bytes until read returns -1.
							// Progress is logged every 100 chunks, which is about every 819200
							// bytes.
							while ((length = fis.read(sendBytes, 0, sendBytes.length)) > 0) {
								dos.write(sendBytes, 0, length);
								count++;
								length_send += length;

								if (count % 100 == 0) {
									Logger.d(TAG, "已发送" + length_send);
								}
							}

							dos.flush();
							Logger.d(TAG, "发送完成：" + path);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (dos != null)
								dos.close();
							if (fis != null)
								fis.close();
							if (socket_file != null)
								socket_file.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * 从本地向某个ip的客户端发送文件，从指定的字节偏移量开始
	 * 
	 * @param client_ip
	 *            从map_clients中取出与此ip对应的socket
	 * @param path
	 *            文件路径
	 * @param rangeByte
	 *            起始偏移字节
	 */
	public void sendFile(final String client_ip, final String path ,final int rangeByte) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				if (map_clients != null) {
					DataOutputStream dos = null;
					RandomAccessFile inputStream = null;
					Socket socket_file = null;
					Socket socket_connected = map_clients.get(client_ip);
					if (socket_connected == null) {
						return;
					}
					InetAddress ip = socket_connected.getInetAddress();
					try {
						if (client_ip.equals(ip.getHostAddress())) {
							socket_file = new Socket();
							// 同一个ip，文件使用端口2040传输
							socket_file.connect(new InetSocketAddress(ip, Constant_Socket.FILE_PORT));
							Logger.d(TAG, "server发送文件：" + client_ip + "_" + path +"偏移请求字节"+rangeByte);
							File file = new File(path);
							dos = new DataOutputStream(socket_file.getOutputStream());
							inputStream = new RandomAccessFile(file ,"r");

							// Skips the first rangeByte bytes so that an interrupted transfer can
							// resume from that offset.
							inputStream.seek(rangeByte);
							byte[] sendBytes = new byte[8192];
							int length = 0;
							int count = 0;
							// Starts the counter at the offset so logs show absolute positions.
							// With rangeByte 1000, after 100 full chunks the log shows 820200.
							long length_send = rangeByte ;
							while ((length = inputStream.read(sendBytes, 0, sendBytes.length)) > 0) {
								dos.write(sendBytes, 0, length);
								count++;
								length_send += length;

								if (count % 100 == 0) {
									Logger.d(TAG, "已发送" + length_send);
								}
								try {
									// A 20 ms pause per chunk caps throughput at roughly 8192
									// bytes per 20 ms, about 409600 bytes per second.
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							dos.flush();
							Logger.d(TAG, "发送完成：" + path);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (dos != null)
								dos.close();
							if (inputStream != null)
								inputStream.close();
							if (socket_file != null)
								socket_file.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
}

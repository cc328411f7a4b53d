package LogicLayer.DeviceProb;

import Communication.ConstDef.ConstDef;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.BaseResponse;
import LogicLayer.Util.NetAddressUtil;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

//此探测命令中，广播允许信息去查找设备的ip地址，端口，deviceid,devicetype,sn,用以组织网络。如果在一个应用接口没有ip的情况下找到设备，则通过广播的方式得到。方便以后通信。
/**
 * The Class ProbeClient.
 */
public class ProbeClient {
	/**
	 * Probe packets go out as UDP to this port, both multicast and unicast. Devices answer by
	 * opening a TCP connection to listenPort.
	 */
	private static final int multicastPort = ConstDef.CTRL_NODE_PEOB_DEVICE_PORT;
	/**
	 * This destination SN means any device; with it, the SN filter in handleRecvMsg accepts every
	 * reply.
	 */
	private static final String sAnySN = "-1";

	/** The listen port. */
	
	int listenPort = 5760;
	
	/** The probe result listener. */
	ProbeResultListener probeResultListener;

	public static interface ProbeResultListener {
		/**
		 * 探测到一个设备当时，都通过该回调函数来获取。
		 *
		 * @param probe the probe
		 */
		
		public void onResult(ProbeServerInfo probe);

		/**
		 * On end.
		 */
		public void onEnd(); // 探测结束
	}

	/** The singleton instance. */
	private static ProbeClient singletonInstance;

	/**
	 * Instantiates a new probe client.
	 */
	private ProbeClient() {
		int devType = SystemSetting.getInstance().getDeviceType();
		int devId;
		if(devType == 1){ // 是手机
			devId = SystemSetting.getInstance().getMobileDeviceInfo().getMobileID();
		}else{ // 是猫
			devId = SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceID();
		}

		// 初始化探测参数
		probeClientInfo = new ProbeClientInfo(sAnySN, listenPort, devId, devType);
		// Listener callbacks are posted to the main thread.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Gets the single instance of ProbeClient.
	 *
	 * @return single instance of ProbeClient
	 */
	public static ProbeClient getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new ProbeClient();
		}
		return singletonInstance;
	}

	// 扫描模式: 扩展
	/**
	 * Start probe new node.
	 *
	 * @param excludeSNs the exclude s ns
	 * @param srcDevId the src dev id
	 * @param keepAlive the keep alive
	 * @param probeResultListener the probe result listener
	 * @return the int
	 */
	public int startProbeNewNode(List<String> excludeSNs, int srcDevId, boolean keepAlive, ProbeResultListener probeResultListener) {
		return doStartProbe(sAnySN, srcDevId, excludeSNs, keepAlive, probeResultListener);
	}

	// 定向模式
	/**
	 * Start probe.
	 *
	 * @param dstSN the dst sn
	 * @param srcId the src id
	 * @param keepAlive the keep alive
	 * @param probeResultListener the probe result listener
	 * @return the int
	 */
	public int startProbe(String dstSN, int srcId, boolean keepAlive, ProbeResultListener probeResultListener) {
		return doStartProbe(dstSN, srcId, null, keepAlive, probeResultListener);
	}

	/** The probe id. */
	private static int probeId = 0;

	/**
	 * Do start probe.
	 *
	 * @param dstSN the dst sn
	 * @param srcId the src id
	 * @param excludeSNs the exclude s ns
	 * @param keepAlive the keep alive
	 * @param probeResultListener the probe result listener
	 * @return the int
	 */
	private int doStartProbe(String dstSN, int srcId, List<String> excludeSNs, boolean keepAlive, ProbeResultListener probeResultListener) {
		if (probeRunning) {
			Logger.w("|PROBE| ", "previous probe job is running, terminated it!");
			stopProbe(probeId); // 强行终止已存在的job
		}

		// Ids stay within 0..999999, and 999999 is followed by 0.
		probeId = (probeId + 1) % 1000000;// int id, 防止用户错误的stopProbe(id)

		this.excludeSNs = excludeSNs;

		probeClientInfo.setSrcId(srcId);

		this.probeResultListener = probeResultListener;
		// This also stores the target SN in probeClientInfo, which handleRecvMsg reads to filter
		// replies.
		byte[] data = (dstSN == null) ? getProbeAllData() : getProbeOneDevData(dstSN);

		// Each probe gets a fresh pool, because stopProbe shuts the previous one down. The
		// receiver keeps one thread blocked in accept, so the sender needs the second.
		executor = Executors.newScheduledThreadPool(2);// 2个线程

		// 线程1: 接受服务端connect connection 并读取
		rcvFuture = executor.schedule(startReceiving(probeId), 0, TimeUnit.SECONDS);
		// 线程2: 每20秒发送一次多播和单播探测包
		scanFuture = executor.scheduleAtFixedRate(probeTask(probeId, data, keepAlive), 0l, 20L, TimeUnit.SECONDS);

		return probeId;
	}

	/**
	 * Stop probe.
	 *
	 * @param pid the pid
	 */
	public void stopProbe(int pid) {
		// Stale ids and repeated calls do nothing. This is reached from the receiver's finally,
		// from the one-shot sender and from doStartProbe.
		if (probeId != pid || !probeRunning) {
			return;
		}

		probeRunning = false;

		// 关闭线程
		if (executor != null) {
			// Interrupts stop the sender. accept does not react to interrupts, so the receiver
			// only leaves once listenSocket is closed below.
			rcvFuture.cancel(true);
			scanFuture.cancel(true);
			executor.shutdownNow();
		}
		// 关闭主推socket
		if (listenSocket != null) {
			try {
				listenSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			listenSocket = null;
		}
		// 关闭多播socket
		if (multicastSocket != null) {
			multicastSocket.close();
			multicastSocket = null;
		}
		//关闭UDP发送socket
		if(udpSocket != null){
			udpSocket.close();
			udpSocket = null;
		}
		
		synchronized (serverInfos) {
			serverInfos.clear();
		}
		excludeSNs = null;

		final ProbeResultListener endListener = probeResultListener;
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (endListener != null) {
					endListener.onEnd();
				}
			}
		});
	}

	/**
	 * Probe task. 定时探测
	 *
	 * @param pid the pid
	 * @param data the data
	 * @param keepAlive the keep alive
	 * @return the runnable
	 */
	private Runnable probeTask(final int pid, final byte[] data, final boolean keepAlive) {
		return new Runnable() {

			// 非keepAlive时只探测一次，第二次执行时停止探测
			private final AtomicInteger runCount = new AtomicInteger();

			@Override
			public void run() {
				// Without keepAlive, the run at 0 s probes and the run at 20 s stops, so a
				// one-shot probe listens for about 20 seconds.
				if (keepAlive || runCount.getAndIncrement() < 1) {
					// 多播探测
					multicastProbe(data);

					// 单播探测, 延时1秒
					try {
						// Interrupting the sleep skips the unicast sweep.
						Thread.sleep(1000);
						scanLANSegment(data);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					stopProbe(pid);
				}
			}
		};
	}

	/** The probe running. */
	private volatile boolean probeRunning = false;

	/** The executor of the receive and send tasks, and their futures. */
	private ScheduledExecutorService executor;
	private ScheduledFuture<?> rcvFuture;
	private ScheduledFuture<?> scanFuture;

	/** The listen socket. */
	ServerSocket listenSocket = null;

	/** The multicast socket. */
	MulticastSocket multicastSocket = null;
	
	/** The udp socket. */
	DatagramSocket udpSocket = null;

	/** The server infos. */
	private List<ProbeServerInfo> serverInfos = new ArrayList<ProbeServerInfo>();

	/** The probe client info. */
	ProbeClientInfo probeClientInfo;

	/** The handler. */
	Handler handler;

	/**
	 * Start receiving.
	 *
	 * @param pid the pid
	 * @return the runnable
	 */
	private Runnable startReceiving(final int pid) {
		return new Runnable() {

			@Override
			public void run() {
				try {
					probeRunning = true;
					// A failed bind on port 5760 goes straight to finally and ends the probe.
					listenSocket = new ServerSocket(listenPort);
					// 不设置超时, 探测是持续的、按需的
					byte[] rcvBuf = new byte[4096];// 接收4k的冗余buf
					Socket remoteSocket;
					// Also exits once a newer probe has replaced probeId.
					while (!Thread.currentThread().isInterrupted() && pid == probeId) {
						if (listenSocket.isClosed())
							break;

						// 接收 tcp 连接
						remoteSocket = listenSocket.accept();

						try {
							// 数据接收
							int nRcvSize = remoteSocket.getInputStream().read(rcvBuf);
							handleRecvMsg(remoteSocket, rcvBuf, 0, nRcvSize);
						} finally {
							try {
								remoteSocket.close();
							} catch (IOException e) {
							}
						}
					}
				} catch (SocketTimeoutException se) {
					Logger.i("|PROBE| ", "probe timeout");
				} catch (IOException ie) {
					Logger.i("|PROBE| ", "probe exception " + ie.getMessage());
				} finally {
					// 异常,超时 结束时停止
					stopProbe(pid);
				}

			}
		};
	}

	/**
	 * Scan lan segment.
	 *
	 * @param data the data
	 */
	private void scanLANSegment(byte[] data) {
		// With the setting probe.host the probe goes to that one host only (multicastProbe).
		if (System.getProperty("probe.host") != null)
			return;
		try {
			Enumeration en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface networkInterface = (NetworkInterface) en.nextElement();
				for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
					InetAddress inetAcress = interfaceAddress.getAddress();
					// Only non-loopback IPv4 addresses are swept.
					if (inetAcress.isLoopbackAddress() || !(inetAcress instanceof Inet4Address))
						continue;

					// 到此，确定了本机ip
					// 解析子网
					short prefixlen = interfaceAddress.getNetworkPrefixLength();

					if (Thread.currentThread().isInterrupted())
						return;
					unicastProbe(data, inetAcress, prefixlen);
				}
			}
		} catch (SocketException ex) {
			// add exception log
			Logger.w("|PROBE| ", "Socket exception in GetIP Address of Utilities " + ex.toString());
		}
	}

	/**
	 * Multicast probe.
	 *
	 * @param data the data
	 */
	private void multicastProbe(byte[] data) {
		Logger.d("probeclient -- multicastProbe");
		if(data == null)return ;
		
		MulticastSocket socket = null;
		// The system property probe.host points the probe at one host instead of the group.
		String multicastGroup = System.getProperty("probe.host", "225.0.0.4");
		InetAddress group = null;
		try {
			group = InetAddress.getByName(multicastGroup);
			socket = new MulticastSocket();
			DatagramPacket packet = new DatagramPacket(data, data.length, group, multicastPort);
			socket.send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				try {
					// The socket never joined the group; a failure from leaveGroup is ignored so
					// close still runs.
					socket.leaveGroup(group);
				} catch (IOException e) {
				}
				socket.close();
			}
		}

	}

	/**
	 * Unicast probe.
	 *
	 * @param data the data
	 * @param inetAcress the inet acress
	 * @param prefixlen the prefixlen
	 */
	private void unicastProbe(byte[] data, InetAddress inetAcress, int prefixlen) {
		Logger.d("|PROBE| ", "probeclient -- unicastProbe");
		
		if(data==null){
			return;
		}
		
		// 解析IP区间
		byte[] ip = inetAcress.getAddress();
		// The swept prefix is at least 12, or 16 when isLocalTypeB is false, and at most four bits
		// shorter than the interface's, so it covers up to 16 times its subnet. A prefix of 12 or
		// more also keeps the int shift below from overflowing.
		int prelen = NetAddressUtil.isLocalTypeB(ip) ? 12 : 16;
		prelen = Math.max(prelen, prefixlen - 4);
		// 解析IP区间
		Long iplow = NetAddressUtil.getAddressValue(ip);
		for (int i = prelen; i < 32; i++) {
			iplow = iplow & (0xFFFFFFFF7FFFFFFFl >> i);
		}

		Long iphigh = iplow + (1 << (32 - prelen)) - 1 - 1;
		
		try {
			// This local variable shadows the udpSocket field; it is closed here, not by
			// stopProbe.
			DatagramSocket udpSocket = new DatagramSocket();
			try {
				for (long k = iplow; k <= iphigh; k++) {
					DatagramPacket packet = new DatagramPacket(data, data.length, NetAddressUtil.getIpAddress(k), multicastPort);
					udpSocket.send(packet);
				}
			} finally {
				udpSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The exclude s ns. */
	private List<String> excludeSNs;

	/**
	 * Gets the probe all data.
	 *
	 * @return the probe all data
	 */
	private byte[] getProbeAllData() {
		return getProbeOneDevData(sAnySN);
	}

	/**
	 * Gets the probe one dev data.
	 *
	 * @param dstSN the dst sn
	 * @return the probe one dev data
	 */
	private byte[] getProbeOneDevData(String dstSN) {

		probeClientInfo.setDstSN(dstSN);

		String jsonStr;

		try {
			jsonStr = JSON.toJSONString(probeClientInfo);
		} catch (JSONException e) {// 序列化出现异常
			e.printStackTrace();
			// Callers treat null as nothing to send.
			return null;
		}

		// getBytes uses the platform charset, UTF-8 on Android, which matches the UTF-8 decoding
		// of replies.
		return jsonStr.getBytes();
	}

	/**
	 * Handle recv msg.
	 *
	 * @param remoteSocket the remote socket
	 * @param rcvBuf the rcv buf
	 * @param nOffset the n offset
	 * @param nRcvSize the n rcv size
	 */
	private void handleRecvMsg(Socket remoteSocket, byte[] rcvBuf, int nOffset, int nRcvSize) {
		String rcvStr = BytesUtil.getString(rcvBuf, nOffset, nRcvSize, "utf-8"); // get
																					// UTF-8
																					// String
		// 解析json串
		final ProbeServerInfo probe = BaseResponse.parseObject(rcvStr, ProbeServerInfo.class);
		if (probe == null)
			return;
		// 进一步准确IP
		probe.setIp(remoteSocket.getInetAddress().getHostAddress());

		Logger.fv("|PROBE| ", "probe rcv msg from: " + probe.getIp() + " - " + rcvStr);
		if (probe.getLocalIp() != null) { // 有本机IP:port信息
			// A reply that names its local IP and port must come from exactly that address and
			// port, or it is dropped.
			if (!probe.getIp().equals(probe.getLocalIp()) || probe.getLocalPort() != remoteSocket.getPort()) {
				return;
			}
		}

		// 判断是否是排除设备
		if (excludeSNs != null && excludeSNs.contains(probe.getSn())) {
			return;
		}

		// 定向 SN的情况下，只取该SN的设备
		if (!sAnySN.equals(probeClientInfo.getDstSN()) && !probeClientInfo.getDstSN().equals(probe.getSn())) {
			return;
		}

		// 是否是重复探测结果
		synchronized (serverInfos) {
			for (ProbeServerInfo si : serverInfos) {
				if (si.getSn().equals(probe.getSn())) {
					return;
				}
			}

			/* 去除掉重复的探测结果, 因为探测结果成功的IP会重复回调onResult结果 */
			serverInfos.add(probe);
		}

		if (handler != null) {
			final ProbeResultListener resultListener = probeResultListener;
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (resultListener != null) {
						resultListener.onResult(probe);
					}
				}
			});
		}

	}
}

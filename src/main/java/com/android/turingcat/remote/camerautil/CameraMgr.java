/*
 * Sets up a peer-to-peer media link to a camera appliance and feeds its streams to a local player.
 * A connection runs in three steps. ICETask fetches STUN and TURN servers, then sendSDPConfig
 * builds an IceClient and sends its SDP to the controller. The controller's reply arrives as a
 * broadcast, and ConnectServiceTask uses it to add the remote SDP, store the camera SDP and start
 * connecting. Once ICE completes, the stored SDP is pointed at loopback ports, and two pool tasks
 * relay video and audio datagrams from the ICE sockets to those ports. The caller must set
 * connecting before starting, and failures are reported through ICameraMgr.onFail.
 */
package com.android.turingcat.remote.camerautil;

import Communication.Util.BytesUtil;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.MobileDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.ThirdProtocol.CameraOption;
import LogicLayer.ThirdProtocol.ICallBack;
import LogicLayer.ThirdProtocol.ice.IceClient;
import LogicLayer.ThirdProtocol.ice.TurnObject;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.FileDownloadUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.ice4j.ice.IceProcessingState;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ice：摄像头控制类
 */

public class CameraMgr {

	private Context mContext;
	private SensorApplianceContent mAppliance;
	private ICameraMgr mICameraMgr;
	private CameraReceiver mCameraReceiver;
	/**
	 * Created in step two and replaced on each sendSDPConfig call; disConnect stops it and sets it
	 * to null.
	 */
	private IceClient iceClient;
	/**
	 * Millisecond timestamp set in step two; it is sent with the local SDP and again when
	 * disConnect closes the session on the controller.
	 */
	private String token;
	/**
	 * Taken from iceClient once ICE completes; the relay loops read from these sockets.
	 */
	private DatagramSocket mDatagramSocketVideo;
	private DatagramSocket mDatagramSocketAudio;
	/**
	 * Must equal the name of a public no-argument method that asyncOperator looks up by
	 * reflection; if either side is renamed, the task only prints an exception.
	 */
	private final String VIDEO_BUFFER = "transVideoBuffer";
	private final String AUDIO_BUFFER = "transAudioBuffer";
	/**
	 * Non-null while a relay is queued or running; the relay's finally block resets it so that a
	 * later connection can start a new one.
	 */
	private Runnable mVideoRunnable = null;
	private Runnable mAudioRunnable = null;
	private MobileDeviceInfo mobileDeviceInfo;

	//-----------------------------------------

	private boolean isUserVisibleHint = true;  //摄像头页面是否可见
	private boolean isPlaying = false;  //视频是否在播放
	/**
	 * Checked by steps two and three and by the ICE callback; disConnect clears it before closing
	 * the session on the controller.
	 */
	private volatile boolean connecting = false;  //是否连接上子设备

	//-----------------------------------------


	public CameraMgr(Context mContext, SensorApplianceContent appliance, ICameraMgr iCameraMgr) {
		this.mContext = mContext;
		// The receiver registers itself immediately, so this must be balanced by
		// unRegisterCameraReceiver; each SDP reply broadcast drives step three.
		mCameraReceiver = new CameraReceiver(mContext, new CameraReceiver.ICameraReceiver() {
			@Override
			public void onCameraReceiver(Intent intent) {
				connectService(intent);
			}
		});
		mobileDeviceInfo = SystemSetting.getInstance().getMobileDeviceInfo();
		this.mAppliance = appliance;
		this.mICameraMgr = iCameraMgr;
	}

	/*
	*  摄像头页面可见
	* */
	public void setIsUserVisibleHint(boolean isUserVisibleHint) {
		this.isUserVisibleHint = isUserVisibleHint;
	}
	/*
	*  摄像头页面是否可见
	* */
	public boolean getIsUserVisibleHint() {
		return this.isUserVisibleHint;
	}

	public void setIsPlaying(boolean isPlaying){
		this.isPlaying = isPlaying;
	}

	public boolean getIsPlaying(){
		return this.isPlaying;
	}

	public void setConnecting(boolean connecting){
		this.connecting = connecting;
	}

	public boolean getConnecting(){
		return this.connecting;
	}

	/*
	*  取消广播监听
	* */
	public void unRegisterCameraReceiver() {
		mCameraReceiver.unRegisterCameraReceiver();
	}

	/*
	*  断开连接
	* */
	public void disConnect() {
		// The controller is asked to close the session only while a connection is in progress,
		// using the token from step two; the local IceClient is stopped either way.
		if (mobileDeviceInfo != null && connecting) {
			connecting = false;
			CmdInterface.instance().closeIceClient(mobileDeviceInfo.getUserID(), mobileDeviceInfo.getMobileID(),
					mobileDeviceInfo.getBindCtrId(), token, mAppliance.sensorApplianceId);
		}
		if (iceClient != null) {
			iceClient.stopConnect();
		}
		iceClient = null;
	}


	/*
	*  步骤一：从服务端拿到ice配置项
	* */
	public void sendICEConfig() {
		// Runs asynchronously; a usable server list leads on to sendSDPConfig through
		// ICETask.onSuccess.
		ICETask iceTask = new ICETask(mICameraMgr);
		iceTask.execCameraTask();
	}


	/*
	*  步骤二：创建ice对象并发送SDP给服务端
	* */
	public void sendSDPConfig(List<String> stuns,List<TurnObject> turns) {
		// Disconnecting between steps clears connecting, so a server reply that arrives late ends
		// here.
		if (!connecting) {
			mICameraMgr.onFail();
			return;
		}
		token = System.currentTimeMillis() + "";
		try {
			// The first argument is a random value from 7970 to 8969; an IllegalStateException
			// during construction counts as a failure.
			iceClient = new IceClient((int) (Math.random() * 1000) + 7970, mAppliance.sensorApplianceId, mobileDeviceInfo.getMobileID(), token,stuns,turns);
		} catch (IllegalStateException e) {
			mICameraMgr.onFail();
			return;
		}
		// The local SDP goes to the controller now; its answer comes back later as a broadcast
		// that connectService handles.
		String localSdp = iceClient.getSDPDescription();
		SDPTask sdpTask = new SDPTask(mICameraMgr);
		SDPBean sdpBean = new SDPBean(mAppliance.sensorApplianceId, localSdp, token);
		sdpTask.execCameraTask(sdpBean);

		iceClient.setConnectCallBack(new ICallBack() {
			@Override
			public void doCallback(Object... object) {
				// If the camera page has been hidden, the connection is not used and the attempt
				// is reported as failed.
				if (!isUserVisibleHint){
					mICameraMgr.onFail();
					return;
				}
				try {
					if (object[0] instanceof IceProcessingState) {
						IceProcessingState conState = (IceProcessingState) object[0];
						Logger.d("cameraConnect", "connectCallBack    " + conState);
						// Only a COMPLETED state with an active session proceeds; any other
						// reported state, including intermediate ones, calls onFail.
						if (conState == IceProcessingState.COMPLETED && iceClient != null&&connecting) {
							mDatagramSocketVideo = iceClient.getDatagramSocket(CameraOption.STREAM_VIDEO);
							mDatagramSocketAudio = iceClient.getDatagramSocket(CameraOption.STREAM_AUDIO);
							File sdpFile = new File(getSdpPath());
							String sdpContent = FileDownloadUtil.getLocalString(sdpFile)
									.replace("c=IN IP4 0.0.0.0", "c=IN IP4 127.0.0.1")
									.replace("m=video 0", "m=video " + 11111).replace("m=audio 0", "m=audio " + 22222);
							FileDownloadUtil.saveStringToLocal(sdpContent, sdpFile);
							// The file is saved before the player is told to load, so the player
							// reads the rewritten addresses.
							mICameraMgr.laodPlayer();
							// A relay still running from an earlier COMPLETED report is kept
							// rather than started a second time.
							if (mVideoRunnable == null) {
								VideoBufferBean videoBufferBean = new VideoBufferBean(11111);
								TransVideoBufferTask transVideoBufferTask = new TransVideoBufferTask(videoBufferBean, mICameraMgr);
								mVideoRunnable = (Runnable) transVideoBufferTask.execCameraTask();
							}
							if (mAudioRunnable == null) {
								AudioBufferBean audioBufferBean = new AudioBufferBean(22222);
								TransAudioBufferTask transAudioBufferTask = new TransAudioBufferTask(audioBufferBean, mICameraMgr);
								mAudioRunnable = (Runnable) transAudioBufferTask.execCameraTask();
							}
						} else {
							mICameraMgr.onFail();
						}
					} else {
						mICameraMgr.onFail();
					}
				}catch (Throwable e){
					e.printStackTrace();
					mICameraMgr.onFail();
				}
			}
		});
	}

	/*
	*  步骤三：发送sdp到本地获取的程序中
	* */
	public void connectService(Intent intent) {
		if (!connecting) {
			mICameraMgr.onFail();
			return;
		}
		ConnectServiceTask connectServiceTask = new ConnectServiceTask(mICameraMgr);
		// Passes the current iceClient; if step two failed it is null, and the task then ignores
		// the broadcast.
		ConnectServiceBean connectServiceBean = new ConnectServiceBean(intent, iceClient, getSdpPath());
		connectServiceTask.execCameraTask(connectServiceBean);
	}

    /*
        获取sdp文件路径
     */
	public String getSdpPath() {
		// Shared by step three, which writes the camera SDP, and by the ICE callback, which
		// rewrites it for the player.
		return mContext.getCacheDir()+"/camera.sdp";
	}

	//--------------异步操作-------------------------------------

	private Runnable asyncOperator(Class claz, Object operator, String method ) {
		// Looks up a public method by name on claz (null parameter types, so it must take no
		// arguments) and invokes it on operator from a pool thread. The Runnable is returned so
		// callers can track that a relay exists; reflection errors and exceptions thrown by the
		// method are only printed.
		Runnable operatorRunnable =  new Runnable() {
			@Override
			public void run() {
				// The lock is the Runnable itself, so it only serializes repeated runs of this
				// same Runnable.
				synchronized (this){
					Class[] cla = null;
					Object[] obj = null;
					try{
						Method m = claz.getMethod(method,cla);
						m.invoke(operator,obj);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		};
		ThreadPoolManager.getInstance().addTask(operatorRunnable);
		return operatorRunnable;
	}

	/**
	 * Relays video datagrams from the ICE video socket to the local video port, removing the
	 * trailing two-byte sequence number and rejoining frames that were split in two.
	 */
	public class TransVideoBufferTask extends CameraTask {

		private VideoBufferBean mVideoBufferBean;

		public TransVideoBufferTask(VideoBufferBean videoBufferBean, ICameraMgr iCameraMgr) {
			super(iCameraMgr);
			mVideoBufferBean = videoBufferBean;
		}

		@Override
		public Object execCameraTask(Object... obj) {
			return asyncOperator(TransVideoBufferTask.class, this, VIDEO_BUFFER);
		}

		/*
		*  转发视频包到本地端口；1024字节的包与后续包拼接后再转发
		* */
		public void transVideoBuffer() throws SocketException {
			// A separate unbound socket does the sending; the ICE socket is only read from.
			DatagramSocket datagramSocket = new DatagramSocket();
			try {
				datagramSocket.setSendBufferSize(10*1024);
				datagramSocket.setReceiveBufferSize(10*1024);
			} catch (SocketException e) {
				e.printStackTrace();
				onFail();
			}
			// Both buffers hold 2048 bytes, which leaves room for a 1024-byte packet joined with
			// its follow-up.
			byte[] buf = new byte[2*1024];
			byte[] bufAdd = new byte[2*1024];
			DatagramPacket datagramSendPacket = null;
			DatagramPacket datagramReceivePacket = new DatagramPacket(buf, buf.length);
			DatagramPacket datagramAddReceivePacket = new DatagramPacket(bufAdd, bufAdd.length);
			try {
				// Sequence numbers 1 and 2 always reset the tracker; any other number must be
				// greater than the last accepted one, or the packet is dropped.
				short lastVideoCurrentPackageNum = 0;
				// Runs until isPlaying is cleared or the ICE socket closes; receive blocks, so a
				// cleared flag only takes effect after the next packet arrives.
				while (isPlaying && !mDatagramSocketVideo.isClosed()) {
					mDatagramSocketVideo.receive(datagramReceivePacket);
					// The last two bytes of each packet carry its sequence number.
					short currentPackageNum = BytesUtil.getShort(datagramReceivePacket.getData(), datagramReceivePacket.getLength() - 2);
					if(currentPackageNum==1||currentPackageNum==2){
						lastVideoCurrentPackageNum = currentPackageNum;
					}else if(currentPackageNum>lastVideoCurrentPackageNum){
						lastVideoCurrentPackageNum = currentPackageNum;
					}else{
						continue;
					}
					// A packet of exactly 1024 bytes is the first half of a split frame; the two
					// bytes before its sequence number give the expected payload length of the
					// next packet.
					if (datagramReceivePacket.getLength() == 1024) {
						short addVideoCurrentPackageNum = BytesUtil.getShort(datagramReceivePacket.getData(), 1024 - 2 - 2);
						mDatagramSocketVideo.receive(datagramAddReceivePacket);
						short addPackageNum = BytesUtil.getShort(datagramAddReceivePacket.getData(), datagramAddReceivePacket.getLength() - 2);
						// The halves are joined only when the follow-up is not itself 1024 bytes,
						// its payload (length minus 2) matches the announced length, and its
						// sequence number is exactly one higher. For example, a 502-byte follow-up
						// announced as 500 overwrites the first packet's last four bytes from
						// offset 1020, giving a 1520-byte datagram.
						if (datagramAddReceivePacket.getLength() != 1024 && addVideoCurrentPackageNum == (datagramAddReceivePacket.getLength() - 2)) {
							if (addPackageNum - currentPackageNum == 1) {
								System.arraycopy(datagramAddReceivePacket.getData(), 0, datagramReceivePacket.getData(), datagramReceivePacket.getLength() - 2 - 2, datagramAddReceivePacket.getLength() - 2);
								datagramSendPacket = new DatagramPacket(datagramReceivePacket.getData(), datagramReceivePacket.getLength() - 2 - 2 + datagramAddReceivePacket.getLength() - 2, InetAddress.getByName("127.0.0.1"), mVideoBufferBean.videoPort);
							} else {
								// A gap in sequence numbers drops both packets.
								continue;
							}
						} else {
							// Otherwise the first half is discarded and only the follow-up's
							// payload is sent, without checking its sequence number against the
							// tracker.
							datagramSendPacket = new DatagramPacket(datagramAddReceivePacket.getData(), datagramAddReceivePacket.getLength() - 2, InetAddress.getByName("127.0.0.1"), mVideoBufferBean.videoPort);
						}
					} else {
						// A packet of any other length is sent without its two-byte sequence
						// number.
						datagramSendPacket = new DatagramPacket(datagramReceivePacket.getData(), datagramReceivePacket.getLength() - 2, InetAddress.getByName("127.0.0.1"), mVideoBufferBean.videoPort);
					}
					datagramSocket.send(datagramSendPacket);
				}
			} catch (IOException e) {
				e.printStackTrace();
				onFail();
			}finally {
				datagramSocket.close();
				mVideoRunnable = null;
			}
		}
	}

	public class TransAudioBufferTask extends CameraTask {

		private AudioBufferBean mAudioBufferBean;

		public TransAudioBufferTask(AudioBufferBean audioBufferBean, ICameraMgr iCameraMgr) {
			super(iCameraMgr);
			mAudioBufferBean = audioBufferBean;
		}

		@Override
		public Object execCameraTask(Object... obj) {
			return asyncOperator(TransAudioBufferTask.class, this, AUDIO_BUFFER);
		}

		/**
		 * Audio is forwarded unchanged to the local audio port, with no sequence handling.
		 */
		public void transAudioBuffer() throws SocketException {
			DatagramSocket datagramSocket = new DatagramSocket();
			byte[] buf = new byte[10*1024];
			try {
				while (isPlaying && !mDatagramSocketAudio.isClosed()) {
					DatagramPacket datagramAudioReceivePacket = new DatagramPacket(buf, buf.length);
					mDatagramSocketAudio.receive(datagramAudioReceivePacket);
					DatagramPacket datagramSendPacket = new DatagramPacket(datagramAudioReceivePacket.getData(), datagramAudioReceivePacket.getLength(), InetAddress.getByName("127.0.0.1"), mAudioBufferBean.audioPort);
					datagramSocket.send(datagramSendPacket);
				}
			} catch (IOException e) {
				e.printStackTrace();
				onFail();
			}finally {
				datagramSocket.close();
				mAudioRunnable = null;
			}
		}

	}


	public class ConnectServiceTask extends CameraTask {

		public ConnectServiceTask(ICameraMgr iCameraMgr) {
			super(iCameraMgr);
		}

		@Override
		public Object execCameraTask(Object... obj) {
			// Expects a ConnectServiceBean as the first argument.
			if(obj == null || obj.length == 0){
				onFail();
			}else {
				final ConnectServiceBean connectServiceBean = (ConnectServiceBean) obj[0];
				// Other actions, or a missing IceClient, are ignored without calling onFail.
				if (CameraReceiver.BROADCAST_CAMERA_SDP_BACK.equals(connectServiceBean.intent.getAction()) && connectServiceBean.iceClient != null) {
					String sdpJson = connectServiceBean.intent.getStringExtra("json");
					Logger.d("cameraConnect", "BROADCAST_CAMERA_SDP_BACK    " + sdpJson);
					try {
						JSONObject json = new JSONObject(sdpJson);
						// The value is unused, but getInt throws if cameraState is missing or not
						// a number, which fails the step.
						json.getInt("cameraState");
						String sdp = json.getString("sdp");
						final String cameraSdp = json.getString("cameraSdp");
						if(!TextUtils.isEmpty(sdp)&&!TextUtils.isEmpty(cameraSdp)) {
							// The remote ICE SDP goes to the client, while the camera's media SDP
							// is stored separately in the file that is later rewritten for the
							// player.
							connectServiceBean.iceClient.addRemoteSdp(sdp);
							// Saving the file and calling startConnect run on a pool thread, and
							// the file is written before connecting starts.
							ThreadPoolManager.getInstance().addTask(new Runnable() {
								@Override
								public void run() {
									try {
										File sdpFile = new File(connectServiceBean.sdpPath);
										FileDownloadUtil.saveStringToLocal(cameraSdp, sdpFile);
										connectServiceBean.iceClient.startConnect();
									} catch (InterruptedException e) {
										e.printStackTrace();
										onFail();
									}
								}
							});
						} else {
							onFail();
						}
					} catch (Exception e) {
						e.printStackTrace();
						onFail();
					}
				}
			}
			return null;
		}

	}

	public class SDPTask extends CameraTask {

		public SDPTask(ICameraMgr iCameraMgr) {
			super(iCameraMgr);
		}

		@Override
		public Object execCameraTask(Object... obj) {
			if(obj == null || obj.length == 0){
				onFail();
			}else {
			    SDPBean sdpBean = (SDPBean) obj[0];
			    CmdInterface.instance().sendMobileSdp2Ctrl(sdpBean.sensorApplianceId, sdpBean.localSdp, sdpBean.token, new ICallBackHandler() {
				    @Override
				    public boolean handleCallBack(short cmds, JSONObject user) {
					    Logger.d("cameraConnect", "sendMobileSdp2Ctrl：" + user);
					    // Only an unsuccessful reply is acted on, and it fails the step; a
					    // successful reply does nothing here.
					    if (!isSuccess(user)) {
						    SDPTask.this.onFail();
					    }
					    return true;
				    }
			    });
			}
			return null;
		}

	}

	/**
	 * Arguments for SDPTask: the appliance id, the local SDP text and the session token.
	 */
	public class SDPBean {
		public int sensorApplianceId;
		public String localSdp;
		public String token;

		public SDPBean(int sensorApplianceId, String localSdp, String token) {
			this.sensorApplianceId = sensorApplianceId;
			this.localSdp = localSdp;
			this.token = token;
		}
	}


	public class ICETask extends CameraTask {

		public ICETask(ICameraMgr iCameraMgr) {
			super(iCameraMgr);
		}

		@Override
		public Object execCameraTask(Object... obj) {
			CmdInterface.instance().getIceUserInfo(new ICallBackHandler() {
				@Override
				public boolean handleCallBack(short cmds, JSONObject user) {
					List<String> stuns = new ArrayList<>();
					List<TurnObject> turns = new ArrayList<>();
					try {
						JSONArray iceServers = user.getJSONArray("iceServers");
						// Each entry whose url starts with "turn" becomes a TurnObject with the
						// "turn:" prefix removed and its username and credential attached; every
						// other entry is treated as a STUN server, with any "stun:" prefix
						// removed.
						for (int i = 0; i < iceServers.length(); i++) {
							JSONObject item = iceServers.getJSONObject(i);
							String url = item.getString("url");
							if (url.startsWith("turn")) {
								String username = item.getString("username");
								String credential = item.getString("credential");
								TurnObject turnObject = new TurnObject(url.replace("turn:",""), credential, username);
								turns.add(turnObject);
							} else {
								stuns.add(url.replace("stun:",""));
							}
						}
						Logger.d("cameraConnect", "getIceUserInfo：" + user);
						// Both lists must be non-empty; for example, a single "stun:host" entry
						// with no TURN entry fails here.
						if(stuns.size() > 0&&turns.size()>0){
							ICETask.this.onSuccess(stuns,turns);
						}else{
							ICETask.this.onFail();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ICETask.this.onFail();
					}
					return true;
				}
			});
			return null;
		}


		@Override
		public void onSuccess(Object... obj) {
			// Expects exactly the two lists passed by the handler above, with STUN first.
			if (obj == null || obj.length != 2) {
				onFail();
			} else {
				List<String> stuns = (List<String>) obj[0];
				List<TurnObject> turns = (List<TurnObject>) obj[1];
				sendSDPConfig(stuns,turns);
			}
		}

	}

	//------------------------------------------------------------------------------------------------


	public class VideoBufferBean {
		/**
		 * Local port the video relay sends to; it is created as 11111 to match the rewritten SDP.
		 */
		public int videoPort;

		public VideoBufferBean(int videoPort) {
			this.videoPort = videoPort;
		}
	}

	public class AudioBufferBean {
		/**
		 * Local port the audio relay sends to; it is created as 22222 to match the rewritten SDP.
		 */
		public int audioPort;

		public AudioBufferBean(int audioPort) {
			this.audioPort = audioPort;
		}
	}


	public class ConnectServiceBean {
		/**
		 * Holds the broadcast, client and SDP path as they were when step three began, so the pool
		 * task uses these values even if the fields change later.
		 */
		public Intent intent;
		public IceClient iceClient;
		public String sdpPath;

		public ConnectServiceBean(Intent intent, IceClient iceClient, String sdpPath) {
			this.intent = intent;
			this.iceClient = iceClient;
			this.sdpPath = sdpPath;
		}
	}


	/**
	 * Callbacks to the camera page. onFail can fire several times per attempt and from pool or
	 * network threads, and laodPlayer is called once the rewritten SDP file is saved.
	 */
	public interface ICameraMgr{
		void onFail();

		void laodPlayer();
	}
}

/*
 * Accepts a Kinect session without doing anything for it. startHandle only stores the client and
 * session IDs, and the other calls do nothing, so no device is reported or saved. The base
 * constructor still loads or builds the appliance with devType 1.
 */
package LogicLayer.SettingManager.server;

/**
 * 添加kinect的占位处理类
 */
public class KinectSettingHandler extends DeviceSettingHadlerBase 
{
	
	public KinectSettingHandler(int deviceID, String qrID, int type,
			int roomID, int wall, ISessionEndCallback callback) {
		super(deviceID, qrID, type, roomID, wall, 1, callback);
	}

	@Override
	public int startHandle(int clientID, int sessionID) {
		this.clientID = clientID;
		this.sessionID = sessionID;
		return 0;
	}

	@Override
	public void handleResult(int receiveType, int result) {
		// do nothing
	}

	@Override
	public void stopHandle(boolean isSuccess) {
		// do nothing
	}
	
	@Override
	public void handleTimeout() {
		// do nothing
	}
}

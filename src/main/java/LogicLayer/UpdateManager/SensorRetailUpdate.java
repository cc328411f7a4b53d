/*
 * Describes one firmware update job for sensor type 11, stored under its own download
 * subdirectory. It follows the same begin/end protocol with UpdateManager as the other sensor
 * updates. It differs in two ways: the local file name is taken from the URL, and a successful
 * download queues a sync task for every device of type SENSOR_DEV_MULTI in the sensor map.
 * Version, md5 and message id are all read from and written to the sensor-retail fields of the
 * control-device settings.
 */
package LogicLayer.UpdateManager;

import Communication.log.Logger;

import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.SyncTaskService;
import LogicLayer.services.UpdateSensorSyncTask;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Map;

public class SensorRetailUpdate extends IUpdate {
	public static final String SENSOR_SOFT_DIR = "sensor_retail_soft";
	
	private String md5 = null;
	private String localDir = null;
	private String url = null;
	private String fileName = null;
	private String version = null;
	private int softType = 11;
	private int msgid = -1;
	private boolean isnew = false;
	
	private FilenameFilter filter;
	
	SensorRetailUpdate(String strMd5Check, String strVersion, String strUrl, int msg, boolean isNew) {
		md5 = strMd5Check;
		version = strVersion;
		url = strUrl;
		// The name is the text after the last slash: "files/fw_b.zip" gives "fw_b.zip". A URL with
		// no slash gives lastIndexOf -1, so the whole URL becomes the name.
		fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		localDir = UpdateManager.instance().getDownloadPath();
		localDir = localDir + "/" + SENSOR_SOFT_DIR;
		
		filter = new FilenameFilter() {
			@Override
			public boolean accept(File file, String fileName) {
				return fileName.toLowerCase().endsWith(".zip");
			}
		};
		
		// A positive id is stored for later runs; otherwise the previously stored retail id is
		// reused.
		if(msg > 0) {
			msgid = msg;
			SystemSetting.getInstance().getCtrlDeviceInfo().setSensorRetailMsgID(msgid);
		} else {
			msgid = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorRetailMsgID();
		}
		isnew = isNew;
	}

	@Override
	public int getSoftType() {
		return softType;
	}

	@Override
	public String getSoftLocalDir() {
		return localDir;
	}

	@Override
	public String getSoftFileName() {
		return fileName;
	}

	@Override
	public String getSoftUrl() {
		return url;
	}

	@Override
	public String getSoftMD5() {
		return md5;
	}

	@Override
	public String getSoftVersion() {
		return version;
	}

	@Override
	public FilenameFilter getFilter() {
		return filter;
	}

	/**
	 * Returns true only when the remote version is newer and either isnew is false or the stored
	 * retail md5 differs. A remote version that is not newer marks the job ended instead.
	 */
	@Override
	public boolean isVersionNew() {
		boolean isDown = false;
		String curVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorRetailVersion();
		VersionInfo verInfo = new VersionInfo(curVersion);
		boolean bnew = verInfo.isNewVersion(version);
		if (!bnew) {
			Logger.d("|UPDATE| ", " 传感器互联网版本版本本地较新 本地：" + curVersion + " 远程："
					+ version);
			UpdateManager.instance().setDownloadEnd(softType, url, md5, version);
		} else if(!isnew || !md5.equals(SystemSetting.getInstance().getCtrlDeviceInfo().getSensorRetailVersionMd5())) {
			UpdateManager.instance().setDownloadBegin(softType, url, md5, version);
			isDown = true;
		}
		
		return isDown;
	}

	@Override
	public void handDownloadSuccess(final String softPath) {
		// The download is marked ended, then the stored md5 and version are overwritten, so a
		// later isVersionNew with the same md5 and isnew set will not restart the download.
		UpdateManager.instance().setDownloadEnd(softType, url, md5, version);
		SystemSetting.getInstance().getCtrlDeviceInfo().setSensorRetailVersionMd5(md5);
		SystemSetting.getInstance().getCtrlDeviceInfo().setSensorRetailVersion(version);
		Map<Short, SensorDevInfo> sensorDevInfos = SystemSetting.getInstance( ).getCtrlDeviceInfo().getSensorDevInfoMap();
		for(Map.Entry<Short, SensorDevInfo> entry : sensorDevInfos.entrySet()) {
			SensorDevInfo info = entry.getValue();
			// The device type alone selects targets here, with no other condition on the device.
			if(info.getSensorType() == SensorTypeDef.SENSOR_DEV_MULTI) {
				UpdateSensorSyncTask task = new UpdateSensorSyncTask(info.getSN(),
						info.getBindCtrlNodeID());
				SyncTaskService.instance().addSyncTask(task);
			}
		}
	}

}

/*
 * Describes the smart-outlet firmware package as an IUpdate. The constructor sets the folder under
 * UpdateManager's download path, the file name built from the version, and a .zip filter, and it
 * saves or restores the outlet message id in the control device info. isVersionNew compares the
 * remote version with the stored outlet version and marks the download as begun or ended in
 * UpdateManager. handDownloadSuccess saves the new version and MD5, then queues an
 * UpdateSensorSyncTask for each smart-outlet sensor.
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

/**
 * 插座升级
 *
 */
public class OutletUpdate extends IUpdate {
    
	public static final String OUTLET_SOFT_DIR = "outlet_soft" ;
	
	private String md5 = null ;
	private String localDir = null ;
	private String url = null ;
	private String fileName = null ;
	private String version = null ;
	/**
	 * Type number that tags this package in every UpdateManager call made here.
	 */
	private int softType = 9 ;
	private int msgid = -1 ;
	private boolean isnew = false;
	private FilenameFilter filter;
	
    OutletUpdate(String strMd5Check, String strVersion, String strUrl, int msg, boolean isNew) {
        this.md5 = strMd5Check ;
        this.version = strVersion ;
        this.url = strUrl ;
        // The name comes from the version, not the URL. For example, version "1.2.3" gives
        // "1.2.3.zip".
        this.fileName = version + ".zip";
        this.localDir = UpdateManager.instance().getDownloadPath() ;
        this.localDir += "/"+OUTLET_SOFT_DIR;
        filter = new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				
		         return filename.toLowerCase().endsWith(".zip");
			}
		};
		
		// A positive msg is stored in settings. Zero or a negative value reuses the outlet message
		// id stored earlier.
		if(msg > 0) {
			msgid = msg ;
			SystemSetting.getInstance().getCtrlDeviceInfo().setOutletMsgID(msgid);
		} else {
			msgid = SystemSetting.getInstance().getCtrlDeviceInfo().getOutletMsgID();
		}
		
		isnew = isNew ;
    }
    
    @Override
    public int getSoftType() {
        return softType ;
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

	@Override
	public boolean isVersionNew() {
		
		boolean downFlag = false ;
		
		String curVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getOutletVersion() ;
		VersionInfo verInfo = new VersionInfo(curVersion) ;
		// When the remote version is not newer, the download is marked ended and false is
		// returned.
		if (!verInfo.isNewVersion(version)) {
			Logger.d("|UPDATE| ", " 插座版本本地较新 " + "本地：" + curVersion + " 远程：" + version) ;
			UpdateManager.instance().setDownloadEnd(softType, url, md5, version) ;
		} else {
			// A newly added package whose MD5 equals the stored one returns false without marking
			// a begin.
			if (isnew) { // 如果是新添加的，还需要比对md5
				String md5Version = SystemSetting.getInstance().getCtrlDeviceInfo().getOutletVersionMd5();
				if (!md5.equals(md5Version)) { //md5不同需要下载
					downFlag =  true ;
					UpdateManager.instance().setDownloadBegin(softType, url, md5, version) ;
				}
			}else{
				downFlag =  true ;
				UpdateManager.instance().setDownloadBegin(softType, url, md5, version) ;
			}
		}
		return downFlag;
	}

	@Override
	public void handDownloadSuccess(String softPath) {

		// The in-progress mark is cleared before the version is saved. A later isVersionNew then
		// compares against the version just installed.
		UpdateManager.instance().setDownloadEnd(softType, url, md5, version) ;

		//更新当前版本
		SystemSetting.getInstance().getCtrlDeviceInfo().setOutletVersionMd5(md5) ;
		SystemSetting.getInstance().getCtrlDeviceInfo().setOutletVersion(version) ;
		
		Map<Short, SensorDevInfo> sensorDevInfos = SystemSetting.getInstance().getCtrlDeviceInfo()
				.getSensorDevInfoMap();
		//通知所有该类插座进行升级同步
		for (Map.Entry<Short, SensorDevInfo> entry : sensorDevInfos.entrySet()) {
			SensorDevInfo info = entry.getValue();
			//再次判断一次
			if (info.getSensorType() == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
				addUpdateSensor(info.getSN(),info.getBindCtrlNodeID());
			}
		}
	}

	/**
	 * Builds one task keyed by the sensor's SN and bound node id, and hands it to SyncTaskService.
	 * Because it is static, other code can queue a single sensor without an instance.
	 */
	public static void addUpdateSensor(String sensorMac, int bindNodeID) {
		
		UpdateSensorSyncTask task = new UpdateSensorSyncTask(sensorMac, bindNodeID) ;
		SyncTaskService.instance().addSyncTask(task);
	}
}

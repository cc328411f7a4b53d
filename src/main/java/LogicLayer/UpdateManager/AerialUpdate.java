/*
 * Handles one antenna firmware update. The constructor takes the remote MD5, version, URL and
 * upgrade msg id, and derives the file name and download folder from them. isVersionNew compares
 * the remote version with the antenna version stored in the SystemSetting control-device info, and
 * reports the download's begin or end to UpdateManager. After a download, handDownloadSuccess
 * stores the new MD5 and version in that same device info, queues a sync task for every sensor,
 * and asks the controller for its own antenna version. checkCtrlAeriaNeedUpdata then either pushes
 * the file to the controller or finishes the transfer.
 */
package LogicLayer.UpdateManager;

import Communication.ByteProtocol.ByteMsgDef;
import Communication.ByteProtocol.CCDInfoMsg;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.FileTransfer.FileTransferHandler;
import LogicLayer.FileTransfer.IFileTrasferCallback;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.SyncTaskService;
import LogicLayer.services.UpdateSensorSyncTask;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 天线更新
 */
public class AerialUpdate extends IUpdate {
    /**
     * Subfolder name that the constructor appends to UpdateManager's download path.
     */
    public static final String SOFT_DOWLOAD_DIR = "aerial_soft";

    private String md5 = null;
    private String localDir = null;
    private String url = null;
    private String fileName = null;
    private String version = null;
    // 更新类型
    private int softType = 16;
    /**
     * Set in the constructor to accept only names ending in ".apk", in any letter case.
     */
    private FilenameFilter filter; //过滤器
    /**
     * A positive constructor value is taken and stored in the device info; otherwise the value is
     * read back from the device info.
     */
    private int msgid = -1; //升级msgid
    /**
     * When true, isVersionNew skips the download if the stored MD5 already equals the remote MD5.
     */
    private boolean isnew = false; //版本号是否比本地高
    
    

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
		return this.filter;
	}

    /**
     * Prefix removed from incoming version strings so that isVersionNew can parse the rest as an
     * int.
     */
    final String VERSION_TAG = "rf433_";  //天线版本号的开头标识
    /**
     * 构造函数
     * @param strMd5Check
     * @param nVersion
     * @param strUrl
     * @param msg 如果不大于0,则表示是从断电恢复继续传输， 从中控设备信息中取得
     */
    AerialUpdate(String strMd5Check, String nVersion, String strUrl, int msg,boolean isNew) {
        md5 = strMd5Check;
        // The first VERSION_TAG.length() characters are cut off, so "rf433_25" becomes "25"; a
        // version without the tag is kept as given.
        if(nVersion.contains(VERSION_TAG)){
            version = nVersion.substring(VERSION_TAG.length());
        }else{
            version = nVersion;
        }
        url = strUrl;
        // Keeps the text after the last '/', so ".../aerial/rf.apk" gives "rf.apk"; with no '/',
        // lastIndexOf returns -1 and the whole URL is kept.
        fileName = url.substring(url.lastIndexOf("/")+1, url.length());
        // 文件下载路径
        localDir =  UpdateManager.instance().getDownloadPath() + "/" + SOFT_DOWLOAD_DIR;
        filter = new FilenameFilter()
        {

            public boolean accept(File file, String fileName)
            {
                return fileName.toLowerCase().endsWith( ".apk" );
            }

        };
        // A positive msg records a new upgrade so it can be resumed after power loss; zero or less
        // resumes with the id saved earlier.
        if(msg>0){
            this.msgid = msg;
            SystemSetting.getInstance().getCtrlDeviceInfo().setAerialMsgID(msg); //记录本次版本升级msgid 断电恢复时使用
        }else{
            msgid = SystemSetting.getInstance().getCtrlDeviceInfo().getAerialMsgID();
        }
        this.isnew = isNew;
    }

    /**
     * 判断当前天线版本是否为最新
     * @return
     */
    public boolean isVersionNew() {
        boolean ret = false;
        // 天线本地版本
        int curVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getAerialVersion();
        // A local version strictly higher than the remote one ends the download and returns false.
        // Equal versions fall to the else branch, so local 25 with remote "25" can still download.
        if (curVersion > Integer.valueOf(version)) {
            Logger.d("|UPDATE| ", " 天线app版本本地较新 本地：" + curVersion + " 远程：" + version);
            UpdateManager.instance().setDownloadEnd(softType,url,md5,version);
        } else {
            // Downloads when isnew is false, or when the stored MD5 differs from the remote one.
            // With isnew true and matching MD5s, it returns false without calling UpdateManager.
            if(!this.isnew||!md5.equals(SystemSetting.getInstance().getCtrlDeviceInfo().getAerialVersionMd5())) {//版本号大于本地，需要检测MD5
                UpdateManager.instance().setDownloadBegin(softType,url,md5,version);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 处理下载完成,重复请求CCD版本号
     * @param softPath
     */
    @Override
    public void handDownloadSuccess(String softPath) {
        UpdateManager.instance().setDownloadEnd(softType,url,md5,version);
        // 记录天线版本号的md5校验码
        SystemSetting.getInstance().getCtrlDeviceInfo().setAerialVersionMd5(md5);
        SystemSetting.getInstance().getCtrlDeviceInfo().setAerialVersion(Integer.valueOf(version));
        UpdateManager.instance().setDownloadEnd(softType,url,md5,version);
        //天线更新完成,更新下子设备版本号
        Map<Short, SensorDevInfo> sensorDevInfos = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoMap();
        // One UpdateSensorSyncTask is queued per sensor in the device map, built from its SN and
        // bound control node ID.
        for (Map.Entry<Short, SensorDevInfo> sensor : sensorDevInfos.entrySet()) {
            UpdateSensorSyncTask task = new UpdateSensorSyncTask(sensor.getValue().getSN(),sensor.getValue().getBindCtrlNodeID());
            SyncTaskService.instance().addSyncTask(task);
        }
        //发送查询中控信息的指令，主要为查询中控的天线版本号
        CmdInterface.instance().getCtrlSNAsyn(new ICallBackHandler() {
            @Override
            public void handleCallBack(short msgType, byte[] msgData, int msgID) {
                // Only a GETSN_ACK reply is acted on; any other message type is ignored.
                if (msgType == ByteMsgDef.BYTEMSG_CC_GETSN_ACK) {
                    CCDInfoMsg ccdInfoMsg = new CCDInfoMsg(msgData, msgID);
                    int rptAerialVersion = ccdInfoMsg.getRF433Version();
                    checkCtrlAeriaNeedUpdata(rptAerialVersion);
                }
            }
        });
    }

    /**
     * 判断中控板是否需要更新天线
     * @param rptAerialVersion
     */
    public static void checkCtrlAeriaNeedUpdata(int rptAerialVersion) {
        int currentAerialVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getAerialVersion();
        // Pushes the file only when the reported version is above 10 and below the stored one:
        // reported 20 with local 25 transfers, while reported 25 or 8 finishes the transfer
        // instead.
        if ((rptAerialVersion>10)&&(rptAerialVersion < currentAerialVersion)) {
            String localDir = SensorUpdateHandler.getAerialUpdateFileDir();
            // When no antenna file folder is found, nothing is sent and finishTransferFile is not
            // called either.
            if(!TextUtils.isEmpty(localDir)) {
                ArrayList<String> images = new ArrayList<String>();
                images.add(localDir);
                // Sends a one-entry list holding the file folder to the controller's MAC.
                FileTransferHandler.instance().startTransferFile(-1, SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte(), images, 1, new IFileTrasferCallback() {
                    @Override
                    public void handleTransferResult(boolean bSuccess) {
                        if (bSuccess) {
                            // After a successful transfer, a one-shot timer waits 10 s, reads the
                            // controller info synchronously and logs the reported RF433 version.
                            // The timer cancels itself inside run so that its thread ends.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    CCDInfoMsg ccdInfoMsg = CmdInterface.instance().getCtrlSN();
                                    if (ccdInfoMsg != null) {
                                        Logger.i("|UPDATE| ", "Aerial update finish version : " + ccdInfoMsg.getRF433Version());
                                    }
                                }
                            }, 10000);
                        }
                    }
                });
            }
        } else {//结束天线文件传输
            FileTransferHandler.instance().finishTransferFile(SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte(), 1);
        }
    }
}

/*
 * Handles one update for the controller's ASK board, following the same pattern as the antenna
 * update. It differs in three ways: versions are strings compared through
 * VersionInfo.isNewVersion, only ".zip" files are accepted, and files go into the ctrl_ASK_soft
 * folder. The constructor derives the file name and folder, and records or restores the upgrade
 * msg id in the control-device info for power-loss recovery. isVersionNew reports the begin or end
 * of the download to UpdateManager. handDownloadSuccess stores the new MD5 and version, then tells
 * the controller to upgrade from the downloaded file.
 */
package LogicLayer.UpdateManager;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.SystemSetting.SystemSetting;

import java.io.File;
import java.io.FilenameFilter;

public class CtrlASKUpdate extends IUpdate {
    public static final String SOFT_DOWNLOAD_DIR = "ctrl_ASK_soft";

    private String md5 = null;
    private String localDir = null;
    private String url = null;
    private String fileName = null;
    private String version = null;
    // 更新类型
    private int softType = 12;
    /**
     * Set in the constructor to accept only names ending in ".zip", in any letter case.
     */
    private FilenameFilter filter;
    private int msgid = -1; //升级msgid
    /**
     * When true, isVersionNew skips the download if the stored ASK MD5 equals the remote MD5.
     */
    private boolean isnew = false; //版本号是否比本地高;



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

	CtrlASKUpdate(String strMd5Check, String strVersion, String strUrl, int msg, boolean isNew) {
        md5 = strMd5Check;
        version = strVersion;
        url = strUrl;
        // Keeps the text after the last '/', so ".../ask/b.zip" gives "b.zip".
        fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        localDir = UpdateManager.instance().getDownloadPath();
        localDir += "/" + SOFT_DOWNLOAD_DIR;
        filter = new FilenameFilter()
        {

            public boolean accept(File file, String fileName)
            {
                return fileName.toLowerCase().endsWith( ".zip" );
            }

        };
        // A positive msg is stored for resuming after power loss; zero or less reuses the stored
        // id.
        if(msg>0){
            this.msgid = msg;
            SystemSetting.getInstance().getCtrlDeviceInfo().setCtrlASKMsgID(this.msgid); //记录本次版本升级msgid 断电恢复时使用
        }else{
            this.msgid = SystemSetting.getInstance().getCtrlDeviceInfo().getCtrlASKMsgID();
        }
        this.isnew = isNew;
    }

    /**
     * 判断当前中控板版本是否为最新
     * @return
     */
    public boolean isVersionNew() {
        boolean ret = false;
        // 中控板本地版本
        String curVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getCtrlASKVersion();
        VersionInfo verInfo = new VersionInfo(curVersion);
        // When VersionInfo built from the local version does not rate the remote one as newer, the
        // download is marked as ended and false is returned.
        if (!verInfo.isNewVersion(version)) {
            Logger.d("|UPDATE| ", " 中控ASK板版本本地较新"
                    + " 本地：" + curVersion + " 远程：" + version);
            UpdateManager.instance().setDownloadEnd(softType,url,md5,version);
        } else {
            // With a newer remote version, downloads when isnew is false or when the stored MD5
            // differs from the remote one.
            if(!this.isnew||!md5.equals(SystemSetting.getInstance().getCtrlDeviceInfo().getCtrlASKVersionMd5())) {//版本号大于本地，需要检测MD5
                UpdateManager.instance().setDownloadBegin(softType,url,md5,version);
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void handDownloadSuccess(String softPath) {
        UpdateManager.instance().setDownloadEnd(softType,url,md5,version);
        // 记录中控板版本号的md5校验码
        SystemSetting.getInstance().getCtrlDeviceInfo().setCtrlASKVersionMd5(md5);
        // The version is stored before the controller is notified. The notify passes the full path
        // localDir + "/" + fileName, addressed with LogicDef.RATAIL_RF_MAC_BYTES.
        SystemSetting.getInstance().getCtrlDeviceInfo().setCtrlASKVersion(version);
        // 更新中控板软件
        CmdInterface.instance().notifyCtrlASKUpgrade(LogicDef.RATAIL_RF_MAC_BYTES,
                localDir + "/" + fileName);
    }

}

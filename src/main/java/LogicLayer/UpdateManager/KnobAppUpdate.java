/*
 * Handles the knob app package, software type 8, kept as an .apk under knob_app_soft in the
 * download folder. isVersionNew checks the remote version against the knob app version stored in
 * the controller settings and marks the download begun or ended in UpdateManager. After a
 * download, handDownloadSuccess saves the new version and MD5 and announces the file through
 * SocketCmdInterface. addUpdateKnob lets a knob that reports its version be sent the package
 * already on disk, found by getFilePath.
 */
package LogicLayer.UpdateManager;

import Communication.log.Logger;

import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.socket.SocketCmdInterface;

import java.io.File;
import java.io.FilenameFilter;

public class KnobAppUpdate extends IUpdate {
    public static final String KNOBAPP_SOFT_DIR = "knob_app_soft";
    private String md5 = null;
    private String localDir = null;
    private String url = null;
    private String fileName = null;
    private String version = null;
    private int  softType = 8 ;
    private int msgid = -1 ;
    private boolean isnew = false;
    private FilenameFilter filter;

    KnobAppUpdate(String strMd5Check,String strVersion,String strUrl, int msg, boolean isNew) {
        this.md5 = strMd5Check;
        this.version = strVersion;
        this.url = strUrl;
        // Everything after the last slash of the URL, or the whole URL when it has none.
        this.fileName = this.url.substring(this.url.lastIndexOf("/") + 1, this.url.length());
        this.localDir = UpdateManager.instance().getDownloadPath();
        this.localDir = this.localDir + "/" + KNOBAPP_SOFT_DIR;
        filter = new FilenameFilter() {


            @Override
            public boolean accept(File file, String filename) {
                if (filename.toLowerCase().endsWith(".apk")) {
                    return true;
                }
                return false;
            }
        };



        // Positive ids are saved as the knob app message id; otherwise the saved one is reused.
        if(msg >0 ) {
            this.msgid = msg;
            SystemSetting.getInstance().getCtrlDeviceInfo().setKnobAppMsgID(this.msgid);
        }
        else{
            this.msgid  = SystemSetting.getInstance().getCtrlDeviceInfo().getKnobAppMsgID();
        }

        isnew = isNew;
    }

    @Override
    public int getSoftType() {
        return this.softType;
    }
    @Override
    public String getSoftLocalDir() {
        return this.localDir;
    }
    @Override
    public String getSoftFileName() {
        return this.fileName;
    }
    @Override
    public String getSoftUrl() {
        return this.url;
    }
    @Override
    public String getSoftMD5() {
        return this.md5;
    }

    @Override
    public String getSoftVersion() {
        return this.version;
    }

    @Override
    public FilenameFilter getFilter() {
        return this.filter;
    }

    @Override
    public boolean isVersionNew() {
        boolean result = false;
        String curVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getKnobAppVersion();
        VersionInfo verInfo = new VersionInfo(curVersion);

        // Not newer: the download is marked ended. Newer: it is marked begun and true is returned,
        // unless isnew is set and the MD5 matches the stored knob app MD5.
        if(!verInfo.isNewVersion(version)) {
            Logger.d("|UPDATE| "," 旋钮APP版本本地较新 " + "本地：" + curVersion + " 远程：" + version);
            UpdateManager.instance().setDownloadEnd(softType, url, this.md5, this.version);
        }
        else if(isnew && this.md5.equals(SystemSetting.getInstance().getCtrlDeviceInfo().getKnobAppVersionMd5())){
            // same package already downloaded, nothing to do
        }
        else{
            UpdateManager.instance().setDownloadBegin(softType, url, this.md5, this.version);
            result = true;
        }
        return result;
    }

    @Override
    public void handDownloadSuccess(String softPath) {
        UpdateManager.instance().setDownloadEnd(softType, url, this.md5, this.version);
        // Saving version and MD5 before the notice means addUpdateKnob later offers exactly this
        // version and MD5.
        SystemSetting.getInstance().getCtrlDeviceInfo().setKnobAppVersionMd5(this.md5);
        SystemSetting.getInstance().getCtrlDeviceInfo().setKnobAppVersion(this.version);
        SocketCmdInterface.getInstance().noticeAppUpdate(softType,version,softPath,md5);
    }

    /**
     * Takes the version a knob reports and its client address; a null address returns with nothing
     * done. The stored version and MD5 are read from settings. isNewVersion is then asked about
     * the reported version, the same way isVersionNew asks about the remote one.
     */
    public static void addUpdateKnob(String knobAppVer,String client_ip){
        if(client_ip == null){
            return;
        }
        String localDir = UpdateManager.instance().getDownloadPath();
        String curVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getKnobAppVersion();
        String md5 = SystemSetting.getInstance().getCtrlDeviceInfo().getKnobAppVersionMd5();
        VersionInfo verInfo = new VersionInfo(curVersion);

        if(verInfo.isNewVersion(knobAppVer)) {
            //如果有更新则不在重发更新消息，直接等待更新下载完成
        }
        else{
            // The suffix is apk without a dot. An empty result, meaning no file was found, sends
            // no notice.
            String softPath = KnobAppUpdate.getFilePath(localDir + "/" + KnobAppUpdate.KNOBAPP_SOFT_DIR,"apk");
            if(!softPath.isEmpty()){
                // The literal 8 equals softType; this overload also passes client_ip along with
                // the stored version and MD5.
                SocketCmdInterface.getInstance().noticeAppUpdate(8,curVersion,softPath,client_ip,md5);
            }
        }
    }

    /**
     * Returns the absolute path of the first file whose lower-cased name ends with fileType. It
     * returns an empty string when the folder is missing or unreadable, so listFiles gives null,
     * or when nothing matches. File.listFiles promises no order, so with several matches any one
     * may be returned.
     */
    static String getFilePath(String dir,String fileType){
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File file, String filename) {
                if (filename.toLowerCase().endsWith(fileType)) {
                    return true;
                }
                return false;
            }
        };
        File localDirPath = new File(dir);
        File[] files = localDirPath.listFiles(filter);
        return files != null && files.length > 0 ? files[0].getAbsolutePath() : "";
    }
}

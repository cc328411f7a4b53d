/*
 * Describes the repeater app package (.apk) as an IUpdate, typed 14. The constructor takes the
 * file name from the URL and shares the repeater message-id setting with RepeaterJSUpdate.
 * isVersionNew uses VersionInfo against the stored repeater version and marks the download as
 * begun or ended. handDownloadSuccess saves the version and MD5, then notifies node clients of the
 * app update. addUpdateRepeater sends the locally stored apk to one client whose reported version
 * is not newer than the local one.
 */
package LogicLayer.UpdateManager;

import Communication.log.Logger;

import LogicLayer.CtrlNode.CtrlNodeClientMng;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.socket.SocketCmdInterface;

import java.io.File;
import java.io.FilenameFilter;

public class RepeaterUpdate extends IUpdate {

    public static final String SOFT_DOWLOAD_DIR = "repeater_soft";
    private String md5 = null;
    private String localDir = null;
    private String url = null;
    private String fileName = null;
    private String version = null;
    private int softType = 14;
    private int msgid = -1;
    private boolean isnew = false;
    private FilenameFilter filter;

    RepeaterUpdate(String strMd5Check, String strVersion, String strUrl, int msg, boolean isNew) {
        this.md5 = strMd5Check;
        this.version = strVersion;
        this.url = strUrl;
        // Uses the last path segment of the URL. A URL with no "/" yields the whole string.
        this.fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        // Unlike the other update classes, the folder is built in a single expression. The result
        // has the same form: download path plus "/repeater_soft".
        this.localDir = UpdateManager.instance().getDownloadPath() + "/" + SOFT_DOWLOAD_DIR;
        filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {

                // The filter matches names ending in .apk, so PackageDLoad deletes only old apk
                // files in this folder.
                return filename.toLowerCase().endsWith(".apk");
            }
        };

        if (msg > 0) {
            msgid = msg;
            // Writes the same setting as RepeaterJSUpdate, so the most recent positive msg from
            // either class wins.
            SystemSetting.getInstance().getCtrlDeviceInfo().setRepeaterMsgID(msgid);
        } else {
            msgid = SystemSetting.getInstance().getCtrlDeviceInfo().getRepeaterMsgID();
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

    @Override
    public boolean isVersionNew() {

        boolean downFlag = false;

        String curVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getRepeaterVersion();
        VersionInfo verInfo = new VersionInfo(curVersion);
        // When the remote version is not newer, the download is marked ended and false is
        // returned.
        if (!verInfo.isNewVersion(version)) {
            Logger.d("|UPDATE| ", " 中继app版本本地较新 " + "本地：" + curVersion + " 远程：" + version);
            UpdateManager.instance().setDownloadEnd(softType, url, md5, version);
        } else {
            // A newly added package whose MD5 equals the stored repeater MD5 returns false without
            // marking a begin.
            if (isnew) { // 如果是新添加的，还需要比对md5
                String md5Version = SystemSetting.getInstance().getCtrlDeviceInfo().getRepeaterVersionMd5();
                if (!md5.equals(md5Version)) { //md5不同需要下载
                    downFlag = true;
                    UpdateManager.instance().setDownloadBegin(softType, url, md5, version);
                }
            } else {
                downFlag = true;
                UpdateManager.instance().setDownloadBegin(softType, url, md5, version);
            }
        }
        return downFlag;
    }

    @Override
    public void handDownloadSuccess(String softPath) {

        // The in-progress mark is cleared before the new version is saved.
        UpdateManager.instance().setDownloadEnd(softType, url, md5, version);

        // 更新当前版本
        SystemSetting.getInstance().getCtrlDeviceInfo().setRepeaterVersionMd5(md5);
        SystemSetting.getInstance().getCtrlDeviceInfo().setRepeaterVersion(version);
        // Clients are told only after the version and MD5 are stored.
        CtrlNodeClientMng.instance().notifyAppUpdate();
    }

    public static void addUpdateRepeater(String version, String client_ip) {

        // A null client_ip does nothing.
        if (client_ip != null) {
            String localDir = UpdateManager.instance().getDownloadPath();

            String curVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getRepeaterVersion();
            String md5 = SystemSetting.getInstance().getCtrlDeviceInfo().getRepeaterVersionMd5();

            VersionInfo verInfo = new VersionInfo(curVersion);
            // Here the version is the one the client reported. The apk is offered only when that
            // version is not newer than the stored one.
            if (!verInfo.isNewVersion(version)) {
                // The suffix "apk" has no dot, so any name ending in those letters matches.
                String path = getFilePath(localDir + "/" + SOFT_DOWLOAD_DIR, "apk");
                if (!path.isEmpty()) {
                    // The stored version, stored MD5 and local path are sent, not the client's
                    // version. The literal 14 equals this class's softType.
                    SocketCmdInterface.getInstance().noticeAppUpdate(14, curVersion, path,
                            client_ip, md5);
                }
            }
        }
    }

    /**
     * Same lookup as RepeaterJSUpdate.getFilePath. It returns "" when nothing matches or the
     * folder is unreadable, and an arbitrary match when there are several.
     */
    public static String getFilePath(String dir, final String fileType) {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {

                return filename.toLowerCase().endsWith(fileType);
            }
        };

        File localDirPath = new File(dir);
        File[] files = localDirPath.listFiles(filter);
        return (files != null && files.length > 0) ? files[0].getAbsolutePath() : "";
    }

}

/*
 * Describes the repeater NodeJS package as an IUpdate. The constructor takes the file name from
 * the URL, sets the folder under the download path and a .zip filter, and saves or restores the
 * message id in the same repeater message-id setting that RepeaterUpdate uses. isVersionNew
 * compares versions as plain integers against the stored node version and marks the download begun
 * or ended in UpdateManager. handDownloadSuccess saves the version and MD5 and notifies the node
 * clients. getFilePath finds a stored package by suffix.
 */
package LogicLayer.UpdateManager;

import Communication.log.Logger;

import LogicLayer.CtrlNode.CtrlNodeClientMng;
import LogicLayer.SystemSetting.SystemSetting;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public class RepeaterJSUpdate extends IUpdate {

    public static final String SOFT_DOWNLOAD_DIR = "repeater_nodejs";
    private String md5 = null;
    private String localDir = null;
    private String url = null;
    private String fileName = null;
    private String version = null;
    /**
     * Type number that tags this package in UpdateManager calls.
     */
    private int softType = 15;
    private int msgid = -1;
    private boolean isnew = false;
    private FilenameFilter filter;

    public RepeaterJSUpdate(String strMd5Check, String strVersion, String strUrl, int msg, boolean isNew) {
        this.md5 = strMd5Check;
        this.version = strVersion;
        this.url = strUrl;
        this.fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        this.localDir = UpdateManager.instance().getDownloadPath();
        this.localDir += "/" + SOFT_DOWNLOAD_DIR;
        filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {

                return filename.toLowerCase().endsWith(".zip");
            }
        };

        if (msg > 0) {
            msgid = msg;
            // This is the same repeater message-id setting that RepeaterUpdate writes, so the two
            // classes share one value.
            SystemSetting.getInstance().getCtrlDeviceInfo().setRepeaterMsgID(msgid);
        } else {
            msgid = SystemSetting.getInstance().getCtrlDeviceInfo().getRepeaterMsgID();
        }

        isnew = isNew;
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
    public int getSoftType() {
        return softType;
    }

    @Override
    public boolean isVersionNew() {
        boolean downFlag = false;
        String curVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getNodeVersionVer();

        // An empty or null version maps to 0. Non-numeric text makes Integer.valueOf throw
        // NumberFormatException. For example, stored "12" and remote "10" gives 12 > 10, so there
        // is no download.
        int curr_code = TextUtils.isEmpty(curVersion)? 0 : Integer.valueOf(curVersion) ;
        int report_code =  TextUtils.isEmpty(version)? 0 : Integer.valueOf(version);
        // 如果缓存版本大于上报版本，则不与下载
        if (curr_code > report_code) {
            Logger.d("|UPDATE| ", " 中继NodeJS 版本本地较新 " + "本地：" + curVersion + " 远程：" + version);
            UpdateManager.instance().setDownloadEnd(softType, url, md5, version);
        } else {

                // A newly added package whose MD5 equals the stored one returns false and marks no
                // begin.
                if (isnew) { // 如果是新添加的，还需要比对md5
                    String md5Version = SystemSetting.getInstance().getCtrlDeviceInfo().getNodeVersionMd5();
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

        UpdateManager.instance().setDownloadEnd(softType, url, md5, version);

        // 更新当前版本
        SystemSetting.getInstance().getCtrlDeviceInfo().setNodeVersionMd5(md5);
        SystemSetting.getInstance().getCtrlDeviceInfo().setNodeVersionVer(version);
        // Clients are notified only after the new version and MD5 are saved.
        CtrlNodeClientMng.instance().notifyNodeUpdate();
    }

    /**
     * Returns the absolute path of a file whose lower-cased name ends with fileType, or "" when
     * none exists or the folder cannot be listed. fileType is matched against lower-cased names,
     * so an upper-case fileType never matches. listFiles gives no set order, so with several
     * matches any one of them may be returned.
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

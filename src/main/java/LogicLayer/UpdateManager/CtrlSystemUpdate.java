/*
 * Handles the controller system image, software type 0, downloaded as a .zip into the update
 * manager's download folder itself. isVersionNew compares the remote version with the stored
 * product version through VersionInfo and marks the download begun or ended in UpdateManager. On
 * success handDownloadSuccess copies the package to /cache/update.zip. If at least one byte was
 * copied, it runs the root command that matches the device model. The message id and last MD5 live
 * in the shared controller device settings.
 */
package LogicLayer.UpdateManager;

import Communication.log.Logger;

import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.util.UpdateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

public class CtrlSystemUpdate extends IUpdate {

    private String md5 = null;
    private String localDir = null;
    private String url = null;
    private String fileName = null;
    private String version = null;
    private int softType = 0;
    private int msgid = -1 ;
    private boolean isnew = false;
    /**
     * Fixed destination of the copy; copyFile opens it with FileOutputStream, which replaces any
     * file already there.
     */
    private String targetFile = "/cache/update.zip";
    private FilenameFilter filter;

    CtrlSystemUpdate(String strMd5Check, String strVersion, String strUrl,int msg,boolean isNew) {
         this.md5 = strMd5Check;
        this.version = strVersion;
        this.url = strUrl;
        // Text after the last slash, or the whole URL when it has none.
        this.fileName = this.url.substring(this.url.lastIndexOf("/") + 1,this.url.length());
        // Unlike the app and knob updates, no subfolder is appended to the download path.
        this.localDir =  UpdateManager.instance().getDownloadPath();

        filter = new FilenameFilter() {


            @Override
            public boolean accept(File file, String filename) {
                if (filename.toLowerCase().endsWith(".zip")) {
                    return true;
                }
                return false;
            }
        };

        // A positive id is persisted as the system message id; otherwise the previously stored one
        // is used.
        if(msg >0) {
            this.msgid = msg;
            SystemSetting.getInstance().getCtrlDeviceInfo().setSystemMsgID(this.msgid);
        }
        else{
            this.msgid  = SystemSetting.getInstance().getCtrlDeviceInfo().getSystemMsgID();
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

        String curVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getSystemProductVer();
        VersionInfo verInfo = new VersionInfo(curVersion);

        // When VersionInfo does not report the remote version as newer, the download is marked
        // ended and false is returned. Otherwise it is started and true is returned, unless isnew
        // is set and the MD5 equals the stored system MD5.
        if(!verInfo.isNewVersion(version)) {
            Logger.d("|UPDATE| "," 中控系统版本本地较新 " + "本地：" + curVersion + " 远程：" + version);
            UpdateManager.instance().setDownloadEnd(softType, url, this.md5, this.version);
        }
        else if(isnew && this.md5.equals(SystemSetting.getInstance().getCtrlDeviceInfo().getSystemVersionMd5())){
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
        // Version and MD5 are stored after the copy, only when it succeeds and the model is one
        // listed below, just before its command runs.
        // The model comes from the downloaded version string, not from the current one.
        VersionInfo versionInfo = new VersionInfo(this.version);

        // ret is the byte count: 0 when the source is missing or empty and -1 on an exception, so
        // only a non-empty copy reaches the model check.
        int ret = copyFile(softPath,this.targetFile);
        if(ret > 0) {
            if(versionInfo.model.equals("TCMC10A") || versionInfo.model.equals("TCMC10S") || versionInfo.model.equals("iTCMC20S")) {
                SystemSetting.getInstance().getCtrlDeviceInfo().setSystemVersionMd5(this.md5);
                SystemSetting.getInstance().getCtrlDeviceInfo().setSystemProductVer(this.version);
            }
            // Any other model keeps the copied file in /cache but runs no command.
            if(versionInfo.model.equals("TCMC10A")) {
                UpdateUtil.execRootCmdSilent("reboot2");
            }
            else if(versionInfo.model.equals("TCMC10S")){
                UpdateUtil.execRootCmdSilent("test_misc");
            }
            else if(versionInfo.model.equals("iTCMC20S")){
                UpdateUtil.execRootCmdSilent("test_misc -u");
            }
        }

    }

    private boolean copyAndRenameFile(String softPath){
        File file = new File(softPath);
        return file.renameTo(new File(this.targetFile));
    }

    /**
     * Copies in 1 KB chunks, flushing after each write, and returns the total bytes copied. When
     * oldPath does not exist the body is skipped and the final return gives 0. Any exception gives
     * -1. The return inside try still runs the finally block, so both streams are closed on every
     * path.
     */
    private int copyFile(String oldPath,String newPath){
        InputStream inStream = null;
        FileOutputStream fs = null;
        int bytesum = 0;
        int byteread = 0;

        try {

            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                inStream = new FileInputStream(oldPath); //读入原文件
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                while ( (byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    fs.write(buffer, 0, byteread);
                    fs.flush();
                }
                return bytesum;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                try {
                    if(inStream != null){
                        inStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if(fs != null) {
                        fs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return 0;
    }

}

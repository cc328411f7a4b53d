/*
 * Describes the controller app package, software type 1, for the update manager. The constructor
 * derives the local folder and file name from the URL. isVersionNew compares version codes and
 * reports a download begin or end to UpdateManager, and handDownloadSuccess records the MD5 and
 * installs the package through a root shell. The message id and last MD5 are kept in the shared
 * controller device settings, so they outlive a single instance.
 */
package LogicLayer.UpdateManager;

import Communication.log.Logger;

import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.UpdateUtil;

import java.io.File;
import java.io.FilenameFilter;

public class CtrlAppUpdate extends IUpdate {
    public static final String SOFT_DOWLOAD_DIR = "apk";
    private String md5 = null;
    private String localDir = null;
    private String url = null;
    private String fileName = null;
    private String version = null;
    private int  softType = 1 ;
    private int msgid = -1 ;
    private boolean isnew = false;
    private FilenameFilter filter;

    CtrlAppUpdate(String strMd5Check,String strVersion,String strUrl, int msg, boolean isNew) {
        this.md5 = strMd5Check;
        this.version = strVersion;
        this.url = strUrl;
        // Takes everything after the last slash, e.g. a/b/app.apk gives app.apk; a URL with no
        // slash gives -1 + 1 = 0 and keeps the whole string.
        this.fileName = this.url.substring(this.url.lastIndexOf("/") + 1, this.url.length());
        this.localDir = UpdateManager.instance().getDownloadPath();
        this.localDir = this.localDir + "/" + SOFT_DOWLOAD_DIR;
        filter = new FilenameFilter() {


            @Override
            public boolean accept(File file, String filename) {
                if (filename.toLowerCase().endsWith(".apk")) {
                    return true;
                }
                return false;
            }
        };



        // A positive id replaces the stored one; zero or negative reuses the id an earlier
        // instance saved.
        if(msg >0 ) {
            this.msgid = msg;
            SystemSetting.getInstance().getCtrlDeviceInfo().setSoftMsgID(this.msgid);
        }
        else{
            this.msgid  = SystemSetting.getInstance().getCtrlDeviceInfo().getSoftMsgID();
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
        int curVersion = UpdateUtil.getCurrentVersionCode(App.context);
        int verInfo = 0;
        // A version that is not a plain integer returns false at once, with neither
        // setDownloadBegin nor setDownloadEnd called.
        try {
            verInfo = Integer.valueOf(version);
        } catch (Exception ex){
            return result;
        }
        // Only a strictly lower remote code ends here. Equal codes, e.g. remote 12 against
        // installed 12, fall through and start a download unless isnew is set and the MD5 matches
        // the stored one.
        if(verInfo < curVersion) {
            Logger.d("|UPDATE| ", " 中控APP版本本地较新 " + "本地：" + curVersion + " 远程：" + version);
            UpdateManager.instance().setDownloadEnd(softType, url, this.md5, this.version);
        }
        else if(isnew && this.md5.equals(SystemSetting.getInstance().getCtrlDeviceInfo().getSoftVersionMd5())){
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
        SystemSetting.getInstance().getCtrlDeviceInfo().setSoftVersionMd5(this.md5);
        String path = (this.localDir + "/" + this.fileName);
        File file = new File(path);
        if(file.exists()) {
            // The path is rebuilt from localDir and fileName rather than taken from softPath, and
            // quoted so spaces or quotes stay one argument to pm install -r.
            String cmd = "pm install -r " + shellQuote(path);
            UpdateUtil.execRootCmdSilent(cmd);
        }

    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell
     * rejoins it, e.g. a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}

/*
 * Contract for one kind of update package: getters for type, URL, MD5, version, folder, file name
 * and filter, plus download decision and completion handler.
 */
package LogicLayer.UpdateManager;

import java.io.FilenameFilter;

public abstract class IUpdate {
    public abstract int getSoftType();
    public abstract String getSoftLocalDir();
    public abstract String getSoftFileName();
    public abstract String getSoftUrl();
    public abstract String getSoftMD5();
    public abstract String getSoftVersion();
    public abstract FilenameFilter getFilter();
    public abstract boolean isVersionNew();
    public abstract void handDownloadSuccess(String filePaht);
}

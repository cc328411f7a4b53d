/*
 * Base for download tasks run as ITask objects, holding URL, file name, software type and local
 * folder. The PackageBean constructor copies these from the bean and keeps it; the other
 * constructor leaves iPackageBean null.
 */
package LogicLayer.UpdateManager;

import LogicLayer.ConstDef.PackageBean;
import LogicLayer.ITask;

public abstract class IDownloadTask implements ITask {

    String url = "";
    String fileName = "";
    int type ;
    String localDir ;
    public PackageBean iPackageBean;
    public IDownloadTask( int type, String strFileName, String strUrl, String localDir) {
        this.url = strUrl;
        this.type = type;
        this.fileName = strFileName;
        this.localDir = localDir;
    }

    public IDownloadTask(PackageBean iPackageBean){
        this.url = iPackageBean.url;
        this.type = iPackageBean.softType;
        this.fileName = iPackageBean.fileName;
        this.localDir = iPackageBean.localDir;
        this.iPackageBean = iPackageBean;
    }
}

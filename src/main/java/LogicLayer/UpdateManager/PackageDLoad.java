/*
 * Adapts BreakPointDownLoader to one software package described by a PackageBean, using the bean's
 * upper-case MD5 as the test at each stage. checkPreDownLoadFile accepts an existing file whose
 * digest matches. isSendRequestProperty allows a resume only when UpdateManager's in-progress MD5
 * for this type matches, and calculateStartPos resumes from the bytes already on disk.
 * isDownLoadSuccess checks the temp file's digest. On success, old packages are deleted, the temp
 * file is renamed, IUpdate.handDownloadSuccess records the version and the listener is told. On
 * failure the temp file is deleted.
 */
package LogicLayer.UpdateManager;

import Communication.log.Logger;

import LogicLayer.ConstDef.PackageBean;

import android.text.TextUtils;

import com.android.turingcatlogic.util.FileDownloadUtil;
import com.android.turingcatlogic.util.MD5FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 软件包下载
 */
public class PackageDLoad extends BreakPointDownLoader{
    private PackageBean mPackageBean;
    private PackageDownLoader.DownLoaderStatusListener mListener;
    private IUpdate mIUpdate;


    public PackageDLoad(PackageBean packageBean, PackageDownLoader.DownLoaderStatusListener listener, IUpdate iUpdate) {
        super();
        mPackageBean = packageBean;
        mListener = listener;
        this.mIUpdate = iUpdate;
    }
    
    @Override
    protected boolean checkPreDownLoadFile(File file) {
        boolean isCheckSuccess = false;
        try {
            // A file whose MD5 cannot be read (IOException) counts as not downloaded.
            String fileMD5 = MD5FileUtil.getFileMD5String(file).toUpperCase();

            // mPackageBean.md5 was upper-cased in PackageDownLoader.downloadPackage, so both sides
            // are compared in upper case.
            if(!TextUtils.isEmpty(fileMD5) && mPackageBean.md5.equals(fileMD5)) {
                Logger.d("|UPDATE| ", " 文件已下载："+mPackageBean.fileName) ;
                isCheckSuccess = true;
            }
        } catch (IOException e) {

        }
        return isCheckSuccess;
    }

    @Override
    protected boolean isSendRequestProperty() {
        boolean isSend = false;
        // createNewFile stores this MD5 when it starts a new file. A match means the partial file
        // belongs to this same package, and the method returns true only then.
        String l_downLoadingMD5 =  UpdateManager.instance().getDownLoadingMD5(mPackageBean.softType);
        if(mPackageBean.md5.equals(l_downLoadingMD5.toUpperCase())) {
            isSend = true;
        }
        return isSend;
    }

    @Override
    protected void calculateStartPos(File file) {
        // The resume offset is the length of the file on disk. The cast to int keeps it exact only
        // below 2^31 bytes.
        setStartPos((int)file.length());
    }

    @Override
    protected boolean isDownLoadSuccess(int curSize, int length) {
        boolean isDownloadSuccess = false;
        File tempFile = getTempFile();
        try {
            // curSize and length are not used here. Success depends only on the MD5 of the whole
            // temp file.
            String fileMD5 = MD5FileUtil.getFileMD5String(tempFile).toUpperCase();
            if(mPackageBean.md5.equals(fileMD5)) {

                isDownloadSuccess = true;
            }
        } catch (IOException e) {

        }
        return isDownloadSuccess;
    }

    @Override
    protected void onProgress(int cur, int total) {
        if(mListener != null) {
            // Integer percentage. For example, cur 512 and total 2048 give 25.
            mListener.onProgress(mPackageBean.softType, (int)(100.0*cur/total)) ;
        }
    }

    @Override
    protected void onSuccessful() {
        // Unlike onDownLoadSuccessful, nothing is renamed or deleted here. The path passed on is
        // dir plus the final file name.
        File dir = getDir();
        File file = getFile();
        if(dir != null && file != null) {
            mIUpdate.handDownloadSuccess(dir.getAbsolutePath()+"/"+file.getName());
        }
        if(mListener != null) {
            mListener.onSuccessful(mPackageBean.softType);
        }
    }

    @Override
    protected void onDownLoadSuccessful() {
        File dir = getDir();
        File file = getFile();
        File tempFile = getTempFile();
        if(dir != null && file != null && tempFile != null) {
            // Files matching the update's filter are deleted before the temp file is renamed. If
            // the rename ran first, a final name that matches the filter would be deleted along
            // with the old packages.
            FileDownloadUtil.deleteFiles(dir, mIUpdate.getFilter());
            FileDownloadUtil.rename(dir.getAbsolutePath(), tempFile.getName(), file.getName());
            mIUpdate.handDownloadSuccess(dir.getAbsolutePath() + "/" + file.getName());
        }

        if(mListener != null) {
            mListener.onSuccessful(mPackageBean.softType);
        }

        // 删除旧路径(/cache)下残留的软件包
        if (!(mIUpdate instanceof  CtrlSystemUpdate)) {
            String oldPath = mPackageBean.localDir.replaceAll(UpdateManager.instance().getDownloadPath(), "/cache");
            File oldlocalDirPath = new File(oldPath);
            if(oldlocalDirPath.exists()) {
                FileDownloadUtil.deleteFiles(oldlocalDirPath, mIUpdate.getFilter());
            }
        }
    }

    @Override
    protected void onFailure() {
        File tempFile = getTempFile();
        if(tempFile != null) {
            // Deleting the temp file means the next attempt starts from zero instead of resuming.
            tempFile.delete();
        }
        if(mListener != null) {
            mListener.onFailure(mPackageBean.softType);
        }
    }

    @Override
    protected void setDownLoadEndFlag(int curSize, int length) {
        // UpdateManager is told the download ended only when the byte count reached the expected
        // length.
        if(curSize == length) {
            UpdateManager.instance().setDownloadEnd(mPackageBean.softType, mPackageBean.url, mPackageBean.md5, mPackageBean.version);
        }
    }

    @Override
    protected void createNewFile(File file) {
        super.createNewFile(file);
        // Records the package MD5 as in progress right after the file is created. A later
        // isSendRequestProperty uses it to recognise the partial file as this package.
        UpdateManager.instance().setDownLoadingMD5(mPackageBean.softType, mPackageBean.md5);
    }
}

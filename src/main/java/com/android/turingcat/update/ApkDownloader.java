/*
 * Downloads an update package through the breakpoint-resume downloader base class, using MD5 to
 * decide whether an existing file or a finished temp file is complete. The PackageBean supplies
 * the URL, the directory under external storage, the expected MD5 and the file name. A partial
 * download is kept as the MD5 plus ".apk_temp", and that file's length becomes the resume offset.
 * Progress, success and failure all go to one DownloadLisener. After a fresh download, the temp
 * file is renamed to the file getFile returns before success is reported.
 */
package com.android.turingcat.update;

import Communication.log.Logger;

import LogicLayer.ConstDef.PackageBean;
import LogicLayer.UpdateManager.BreakPointDownLoader;

import android.os.Environment;
import android.text.TextUtils;

import com.android.turingcatlogic.util.MD5FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * des:apk下载器
 */

public class ApkDownloader extends BreakPointDownLoader {

    private PackageBean mPackageBean;
    private DownloadLisener mListener;



    public ApkDownloader(PackageBean packageBean, DownloadLisener listener){
        mPackageBean=packageBean;
        this.mListener=listener;

    }

    @Override
    protected boolean checkPreDownLoadFile(File file) {
        boolean isCheckSuccess=false;
        try {
            // The hash is upper-cased before the comparison, so PackageBean.md5 matches only when
            // it is itself upper-case hex. An IOException while hashing leaves the result false.
            String md5 = MD5FileUtil.getFileMD5String(file).toUpperCase();
            if(!TextUtils.isEmpty(md5)&&mPackageBean.md5.equals(md5)){
                //文件已下载
                Logger.d("|UPDATE| "," 文件已下载："+mPackageBean.fileName);
                isCheckSuccess=true;
            }
        } catch (IOException e) {

        }
        return isCheckSuccess;
    }

    @Override
    protected boolean isSendRequestProperty() {

        boolean  isSend=false;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdCardExist){
            // This is the same directory startDownload uses. The temp name comes from the expected
            // MD5, so a package with a different MD5 never resumes another package's partial file.
            File file=new File(Environment.getExternalStorageDirectory()+File.separator+mPackageBean.localDir,mPackageBean.md5+".apk_temp");
            if(file!=null&&file.exists()){
                isSend=true;
            }

        }

        return isSend;
    }

    @Override
    protected void calculateStartPos(File tempFile) {
        // The resume offset is the byte count already on disk: a 1000-byte temp file resumes at
        // offset 1000.
        setStartPos((int) tempFile.length());

    }

    @Override
    protected boolean isDownLoadSuccess(int downloadSize, int fileSize) {
        boolean isDownloadSuccess=false;
        File tempFile = getTempFile();
        try {
            String fileMD5 = MD5FileUtil.getFileMD5String(tempFile).toUpperCase();
            if(mPackageBean.md5.equals(fileMD5)){
                isDownloadSuccess=true;
            }

        } catch (IOException e) {

        }
        return isDownloadSuccess;
    }

    @Override
    protected void onProgress(final int curSize, final int total) {
        mListener.onProgress(curSize,total);

    }

    @Override
    protected void onSuccessful() {

        mListener.onSuccess();

    }

    @Override
    protected void onDownLoadSuccessful() {

        // The rename comes before the listener call, so the file is in its final place before the
        // listener hears of success.
        getTempFile().renameTo(getFile());
        mListener.onSuccess();

    }

    @Override
    protected void onFailure() {

        mListener.onFail();

    }

    @Override
    protected void setDownLoadEndFlag(int curSize, int fileSize) {

    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void startDownload() {
        // The target directory is the external storage root plus localDir.
        downLoadFile(Environment.getExternalStorageDirectory()+ File.separator+mPackageBean.localDir,mPackageBean.url);
    }


    public static interface DownloadLisener{
        void onSuccess();
        void onProgress(final int curSize,final int total);
        void onFail();
    }

}

/*
 * Implements IUpdate by posting download work onto the shared WorkHandlerThread and launching the
 * system package installer for a finished apk. There are two download paths: a plain URL through
 * DownloadRunnable, and a PackageBean through ApkDownloader with MD5 checks and resume. Both
 * report through the same DownloadResultCallback field. Set the callback before starting a URL
 * download. cancel() stops whichever runnables have been started.
 */
package com.android.turingcat.update;

import Communication.log.Logger;

import LogicLayer.ConstDef.PackageBean;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.WorkHandlerThread;

import java.io.File;

public class UpdateImpl implements IUpdate{

    private DownloadRunnable downloadRunnable;
    private ApkDownloadRunnable mApkDownloadRunnable;
    private DownloadRunnable.DownloadResultCallback downloadResultCallback;

    public void setDownloadCallback(DownloadRunnable.DownloadResultCallback downloadCallback){
        this.downloadResultCallback = downloadCallback;
    }

    public UpdateImpl(){

    }

    @Override
    public boolean check() {
        // No update check is done; this always reports false.
        return false;
    }

    @Override
    public void download(String url) {
        // The callback is captured here, so a later setDownloadCallback does not reach this run.
        downloadRunnable = new DownloadRunnable(url, downloadResultCallback);
        WorkHandlerThread.instance().post(downloadRunnable);
    }

    @Override
    public void install(String path) {

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an Activity requires this flag.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(installIntent);

    }

    @Override
    public void cancel() {
        Logger.d("terry","update cancel");
         if (downloadRunnable != null){
             // The flag stops a run already in progress, and the remove drops the runnable if it
             // is still queued.
             downloadRunnable.cancel();
             WorkHandlerThread.instance().remove(downloadRunnable);
         }

        if (mApkDownloadRunnable != null){
            mApkDownloadRunnable.cancel();
            WorkHandlerThread.instance().remove(mApkDownloadRunnable);
        }
    }

    /**
     * 升级下载
     * @param packageBean
     */
    public void download(final PackageBean packageBean) {
        // Each listener method reads downloadResultCallback when it fires, so a callback set after
        // this call is still used. On success, the reported apk path is localDir plus fileName
        // under external storage.
        mApkDownloader = new ApkDownloader(packageBean, new ApkDownloader.DownloadLisener() {
            @Override
            public void onSuccess() {
                if(downloadResultCallback!=null){
                    downloadResultCallback.onSuccess(Environment.getExternalStorageDirectory() + File.separator + packageBean.localDir + File.separator + packageBean.fileName);
                }
            }

            @Override
            public void onProgress(int cur, int total) {
                if(downloadResultCallback!=null){
                    // The int progress values widen to the callback's long parameters.
                    downloadResultCallback.onDownloading(cur,total);
                }
            }

            @Override
            public void onFail() {
                if(downloadResultCallback!=null){
                    downloadResultCallback.onFail();
                }
            }
        });
        mApkDownloadRunnable=new ApkDownloadRunnable();
        WorkHandlerThread.instance().post(mApkDownloadRunnable);
    }

    private ApkDownloader mApkDownloader;
    /**
     * Runs and cancels whichever ApkDownloader the field holds at that moment, not one fixed when
     * the runnable was created.
     */
    class ApkDownloadRunnable implements Runnable{

        @Override
        public void run() {
            mApkDownloader.startDownload();
        }

        public void cancel() {
            mApkDownloader.cancel();
        }
    }


}

/*
 * Runs one background thread that takes queued download requests one at a time and hands each to
 * an HTTP download operation, reporting status through each request's handler. The thread starts
 * in the constructor but takes work only after Start, and Stop only blocks later takes. Requests
 * are matched by model type and model ID, so duplicates are dropped and status can be looked up.
 */
package LogicLayer.SignalManager;

import Communication.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTPClient;

public class Downloader extends Thread{
	static final int DOWNLOAD_STATUS_WAIT = 0;
    static final int DOWNLOAD_STATUS_PROGRESS = 1;
    static final int DOWNLOAD_STATUS_COMPLETE = 2;
    static final int DOWNLOAD_STATUS_FAILED	= 3;
    static final int DOWNLOAD_STATUS_UNKNOWN = 4;
	boolean bStart = false;
	private LinkedBlockingQueue<DownloadInfo> downloadQueue;
	DownloadInfo workingDownload;
	IDownloadOperat downloadOperat;
	public Downloader() {
		downloadQueue = new LinkedBlockingQueue<DownloadInfo>();
		downloadOperat = new HTTPDownloadOperate();
		workingDownload = null;
		this.setName("FTPDownloader");
		this.start();
	}
	
	/**
	 * Drops the request when the same model type and ID is already downloading or queued.
	 * Otherwise it marks the request waiting and queues it.
	 */
	public void addDownload(DownloadInfo info) {
		try
		{
			DownloadInfo working = workingDownload;
			if(working != null && working.modelType == info.modelType
					&& working.modelID.equals(info.modelID)) {
				return ;
			}
			
			for(DownloadInfo downloadInfo : downloadQueue)
			{
				if(downloadInfo.modelType == info.modelType
						&& downloadInfo.modelID.equals(info.modelID))
					return;
			}

			info.status = DOWNLOAD_STATUS_WAIT;
			downloadQueue.put(info);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	public void Start()
	{
		bStart = true;
	}
	
	public void Stop()
	{
		bStart = false;
	}
	
	/**
	 * A finished download is no longer held as working or queued, so its status reads as unknown
	 * here. Callers must keep their DownloadInfo to read its final status.
	 */
	public int getDownloadStatus(DownloadInfo info) {
		DownloadInfo working = workingDownload;
		if(working != null && working.modelType == info.modelType
				&& working.modelID.equals(info.modelID)) {
			return working.status;
		}
		
		for(DownloadInfo downloadInfo : downloadQueue)
		{
			if(downloadInfo.modelType == info.modelType
					&& downloadInfo.modelID.equals(info.modelID))
				return downloadInfo.status;
		}
		return DOWNLOAD_STATUS_UNKNOWN;
	}

    private boolean download(String url, String remoteDir, String localDir) {
    	File localFile = new File(localDir);
    	if(localFile.exists())
    		return true;
    	
		FTPClient ftpClient =  new FTPClient();
		ftpClient.setControlEncoding("UTF-8");
		String remoteFileName = remoteDir;
		FileOutputStream fos = null;
		boolean bRet = true;
		try {
			ftpClient.connect(url);
			ftpClient.login("anonymous", "12345678");
			
			File dirs = new File(localDir.substring(0,localDir.lastIndexOf("/")));
			if(!dirs.exists()) {
				dirs.mkdir();
			}
			
			fos = new FileOutputStream(localDir);
			ftpClient.setBufferSize(1024);
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			bRet = ftpClient.retrieveFile(remoteFileName, fos);
			Logger.d("|CMD| ", "ftpClient getfile:"+bRet);
		} catch (IOException e) {
			e.printStackTrace();
			bRet = false;
		} finally {
			IOUtils.closeQuietly(fos);
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				bRet = false;
			}
		}
		return bRet;
	}

	@Override
	public void run() {
		while(true) {
			try {
				// Polls the start flag once a second. Once started, take blocks until a request
				// arrives, and a take already waiting still returns an item after Stop.
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(bStart) {
				try {
					workingDownload = downloadQueue.take();
					workingDownload.status = DOWNLOAD_STATUS_PROGRESS;
					// The handler is called twice per download: once while in progress, then again
					// with complete or failed.
					if(null != workingDownload.handler)
						workingDownload.handler.handleDownloadStatus(workingDownload);
					// filePath is passed as the remote path and saveDir as the local file path.
					boolean bRet = downloadOperat.download(workingDownload.url,
							workingDownload.filePath, workingDownload.saveDir) ;
					if(bRet) {
						workingDownload.status = DOWNLOAD_STATUS_COMPLETE;
					}
					else
						workingDownload.status = DOWNLOAD_STATUS_FAILED;
					if(null != workingDownload.handler)
						workingDownload.handler.handleDownloadStatus(workingDownload);
					workingDownload = null;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

}

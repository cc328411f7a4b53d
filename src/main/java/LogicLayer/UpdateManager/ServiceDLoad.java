/*
 * Adapts BreakPointDownLoader to resumable downloads. Resuming starts from the length of the
 * partial temp file, and a download counts as successful only when the local size equals the
 * server length. On success the temp file is renamed to the final name; on failure it is deleted.
 * Progress, success and failure are all forwarded to the listener with id -1. A NativeFileManager
 * with a limit of 500 checks the directory when a download ends.
 */
package LogicLayer.UpdateManager;

import com.android.turingcatlogic.util.FileDownloadUtil;

import java.io.File;

public class ServiceDLoad extends BreakPointDownLoader {
	
	private final int SERVICE_NUM_MAX = 500;
	
	private PackageDownLoader.DownLoaderStatusListener mDownLoaderStatusListener;
	private NativeFileManager mNativeFileManager;
	
	public ServiceDLoad(PackageDownLoader.DownLoaderStatusListener downLoaderStatusListener){
		mNativeFileManager = new NativeFileManager();
		// The limit of 500 is handed to the file manager, which checkDirAndDeleteFile uses when a
		// download ends.
		mNativeFileManager.setTotalNum(SERVICE_NUM_MAX);
		mDownLoaderStatusListener = downLoaderStatusListener;
	}
	/**
	 * 设置DownLoadEndFlag
	 * @param curSize
	 * @param length
	 */
	@Override
	protected void setDownLoadEndFlag(int curSize, int length) {
        // Both size arguments are ignored; only the directory is passed to the file manager.
        File dir  = getDir();
        if(dir != null){
        	mNativeFileManager.checkDirAndDeleteFile(dir);
        }
	}
	/**
	 * 长文件下载前准备
	 * @param tempFile
	 * @return true：文件准备好可以下载
	 */
	@Override
	protected boolean checkPreDownLoadFile(File tempFile) {
		return true;
	}
	/**
	 * 是否需要发送请求属性
	 * @return true
	 */
	@Override
	protected boolean isSendRequestProperty() {
		return true;
	}
	/**
	 * 计算Range头部的位置
	 */
	@Override
	protected void calculateStartPos(File tempFile) {
		// The resume offset equals the bytes already on disk: a 4096-byte temp file resumes at
		// byte 4096.
		int startPos = (int)(tempFile.length());
		setStartPos(startPos);
	}
	/**
	 * 下载结束 -- 判断是否文件长度相等
	 * @param curSize 下载到本地的长度
	 * @param length 服务器文件的长度
	 * @return true -- 相等：表示下载成功
	 */
	@Override
	protected boolean isDownLoadSuccess(int curSize, int length) {
		return curSize == length;
	}
	/*
	 * 下载进度回调
	 */
	@Override
	protected void onProgress(int curSize,int length) {
		// Progress is a whole percentage: 512 of 2048 bytes reports 25.
		mDownLoaderStatusListener.onProgress(-1,(int)((curSize*100.0) / length));
	}
	/*
	 * 下载结束回调
	 */
	@Override
	protected void onSuccessful() {
	}
	/*
	 * 下载结束回调2
	 */
	@Override
	protected void onDownLoadSuccessful() {
        File dir  = getDir();
        File nativeFile = getFile();
        File tempFile = getTempFile();
        // The rename needs all three files; the listener is told of success even when one is null.
        if(dir != null && nativeFile != null && tempFile != null){
        	FileDownloadUtil.rename(dir.getAbsolutePath(), tempFile.getName(), nativeFile.getName());
        }
        mDownLoaderStatusListener.onSuccessful(-1);
	}
	@Override
	protected void onFailure() {
        // The partial file is removed, so the next attempt starts again from offset 0.
        File tempFile  = getTempFile();
        if(tempFile != null){
        	tempFile.delete();
        }
		mDownLoaderStatusListener.onFailure(-1);
	}
}

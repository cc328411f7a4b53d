/*
 * Configures BreakPointDownLoader for music files. A download counts as successful only when the
 * received size equals the expected length. The temporary file is renamed to the final name on
 * success and deleted on failure. At the end, the folder goes to a NativeFileManager whose total
 * is set to 500, and then the callback receives the URL.
 */
package LogicLayer.UpdateManager;

import com.android.turingcatlogic.util.FileDownloadUtil;

import java.io.File;

public class MusicDLoad extends BreakPointDownLoader {
    private final int MUSIC_NUM_MAX = 500;
    private NativeFileManager mNativeFileManager;
    private CallBackDownLoadMusic mCallBackDownLoadMusic;
    public MusicDLoad(CallBackDownLoadMusic callBackDownLoadMusic){
        mNativeFileManager = new NativeFileManager();
        mNativeFileManager.setTotalNum(MUSIC_NUM_MAX);
        mCallBackDownLoadMusic = callBackDownLoadMusic;
    }

    @Override
    protected boolean checkPreDownLoadFile(File file) {
        return true;
    }

    @Override
    protected boolean isSendRequestProperty() {
        return true;
    }

    @Override
    protected void calculateStartPos(File file) {

    }

    @Override
    protected boolean isDownLoadSuccess(int curSize, int length) {
        return curSize == length;
    }

    @Override
    protected void onProgress(int cur, int total) {

    }

    @Override
    protected void onSuccessful() {

    }

    @Override
    protected void onDownLoadSuccessful(){

        File dir = getDir();
        File currentFile = getFile();
        File tempFile = getTempFile();

        // Any missing piece skips the rename and leaves the temporary file as it is.
        if (dir == null || currentFile == null || tempFile == null){
            return;
        }

        FileDownloadUtil.rename(dir.getAbsolutePath(), tempFile.getName(), currentFile.getName());
    }

    @Override
    protected void onFailure() {
        File tempFile = getTempFile();
        if(tempFile != null) {
            tempFile.delete();
        }
    }

    @Override
    protected void setDownLoadEndFlag(int curSize, int length) {

        File dir = getDir();
        if (dir != null) {
            mNativeFileManager.checkDirAndDeleteFile(dir);
        }

        // The callback gets the URL whatever curSize and length are, and even when the folder is
        // null.
        mCallBackDownLoadMusic.notifyUrl(this.getUrl());
    }
    public interface CallBackDownLoadMusic{
        void notifyUrl(String url);
    }
}

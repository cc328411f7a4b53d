/*
 * Downloads a file over HTTP, resuming from a temp file, and leaves the decisions to subclass
 * callbacks. downLoadFile names the target after the last URL segment. If that file already
 * exists, checkPreDownLoadFile decides whether to reuse it (onSuccessful) or delete it. Otherwise
 * the data is written into "<name>_temp", starting at the position the subclass sets through
 * calculateStartPos and setStartPos; when isSendRequestProperty allows it, a Range header is sent.
 * The body is streamed in 1 MB chunks with onProgress calls, then isDownLoadSuccess chooses
 * between onDownLoadSuccessful and onFailure before setDownLoadEndFlag. Any exception reports
 * setDownLoadEndFlag(-1, 0) instead.
 */
package LogicLayer.UpdateManager;

import Communication.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BreakPointDownLoader {

    /**
     * Ten minutes in milliseconds, used as both the connect timeout and the read timeout.
     */
    private final int CONNECT_TIMEOUT = 1000 * 60 * 10;
    /** 请求range范围错误代码 */
    private final int HTTP_CODE_ERROR = 416;

    private int mStartPos = 0;
    private File mSrc = null;
    private File mFile = null;
    private File mTempFile = null;
    private String mUrl = null;
    /**
     * Volatile so that a cancel from another thread is seen by the download loop, which checks it
     * before each chunk.
     */
    private volatile boolean isCancel;

    private String getDownLoadName(String strUrl) {
        String[] arrUrl = strUrl.split(File.separator);
        String strName = arrUrl[arrUrl.length - 1];

        return strName;
    }

    /** 子类重写该方法设置文件的起始位置 */
    protected abstract void calculateStartPos(File downLoadFile);

    /** 是否发送断点续传请求头 */
    protected abstract boolean isSendRequestProperty();

    /** 判断下载结果 */
    protected abstract boolean isDownLoadSuccess(int curLength, int length);

    /**
     * 请求本地文件是否属于该文件 param: 下载存放的各中文件路径
     * 
     * @return true 为前面以下载完成 false 没下载成功
     */
    protected abstract boolean checkPreDownLoadFile(File downLoadFile);

    /** 下载完成时的回调 */
    protected abstract void onSuccessful();

    protected abstract void onDownLoadSuccessful();

    protected abstract void onFailure();

    /**
     * 更新进度回调
     * 
     * @param position 当前已下载到的位置
     * @param endPos 总文件大小
     */
    protected abstract void onProgress(int position, int endPos);

    /**
     * 设置下载结束标志
     * 
     * @param position 当前已下载到的位置
     * @param endPos 总文件大小
     */
    protected abstract void setDownLoadEndFlag(int position, int endPos);

    /**
     * Meant for calculateStartPos implementations; downLoadFile resets the value to 0 before each
     * calculation.
     */
    protected void setStartPos(int startPos) {
        this.mStartPos = startPos;
    }

    /** 创建新文件 */
    protected void createNewFile(File file) {
        try {
            // A failure here is only printed; the download then goes on to open the file for
            // writing.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected File getDir() {
        return mSrc;
    }

    protected File getFile() {
        return mFile;
    }

    protected File getTempFile() {
        return mTempFile;
    }

    public String getUrl() {
        return mUrl;
    }

    public void cancel() {
        isCancel = true;
    }

    /**
     * Blocks the calling thread until the download ends, is cancelled or fails.
     */
    public void downLoadFile(String desDir, String strUrl) {
        try {
            mUrl = strUrl;
            URL url = new URL(strUrl);

            // 文件下载存放路径
            File localDirPath = new File(desDir);
            // 下载文件文件夹路径
            if (!localDirPath.exists()) {
                localDirPath.mkdirs();
            }
            mSrc = localDirPath;

            // 文件名
            String strName = getDownLoadName(strUrl);

            // 下载文件路径
            File downLoadFile = new File(localDirPath, getDownLoadName(strUrl));
            mFile = downLoadFile;

            // 检查本地文件
            if (downLoadFile.exists()) {
                // 文件类型错误
                if (!checkPreDownLoadFile(downLoadFile)) {
                    downLoadFile.delete();
                } else {
                    // 下载已完成
                    onSuccessful();
                    return;
                }
            }

            HttpURLConnection httpURLConnection = (HttpURLConnection)url
                    .openConnection();
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            // 设置连接超时时间
            httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
            httpURLConnection.setReadTimeout(CONNECT_TIMEOUT);

            // Reset so that an offset from an earlier call on this object is not reused.
            mStartPos = 0;

            // temp的下载路径
            String temp_file = strName + "_temp";
            File outFile = new File(localDirPath, temp_file);
            if (outFile.exists()) {
                // Range is sent only when a temp file exists and the subclass allows it. Otherwise
                // writing starts at 0 and the temp file is cut to what is written.
                if (isSendRequestProperty()) {
                    // 计算起始位置
                    calculateStartPos(outFile);

                    Logger.d("|UPDATE| ", " 断点续传 位置：" + mStartPos);
                    // 设置请求的位置
                    httpURLConnection.setRequestProperty("RANGE", "bytes="
                            + mStartPos + "-");
                }
            } else {
                // With no temp file, an empty one is created and writing starts at 0.
                createNewFile(outFile);
            }
            mTempFile = outFile;

            // 当前下载大小
            int curSize = mStartPos;

            // 获取剩余长度
            int remainLength = httpURLConnection.getContentLength();

            // 获得文件总长度
            int length = 0;

             //获取这个连接的返回状态码
            int response = httpURLConnection.getResponseCode();
            //设置range　requesproperty成功后返回码是206，否则返回码为200表示用同样全部下载
            if (response == HTTP_CODE_ERROR && mStartPos > 0) {
                length = mStartPos;
            } else {
                // A 200 reply carries the whole body, so writing starts from the beginning.
                if (response == HttpURLConnection.HTTP_OK) {
                    mStartPos = 0;
                    curSize = 0;
                }
                // 获得文件总长度
                length = mStartPos + remainLength;

                InputStream inputStream = httpURLConnection.getInputStream();

                RandomAccessFile outputStream = null;
                try {
                    outputStream = new RandomAccessFile(outFile, "rw");
                    // seek and setLength together cut away any bytes past the resume point before
                    // new data is appended.
                    outputStream.seek(mStartPos);
                    outputStream.setLength(mStartPos);

                    byte buf[] = new byte[1024 * 1024]; // 1M

                    int singleReadLength = 0;
                    while (true) {
                        if (isCancel) {
                            // Cancelling throws into the outer catch, so it ends with
                            // setDownLoadEndFlag(-1, 0) and no onFailure call.
                            throw new IOException("download_cancel");
                        }

                        if ((singleReadLength = inputStream.read(buf)) == -1) {
                            break;
                        } else {
                            outputStream.write(buf, 0, singleReadLength);
                            curSize += singleReadLength;
                            Logger.d("|UPDATE| ", " 下载进度："
                                    + (int)(curSize * 100.0 / length));
                            // 更新进度回调
                            onProgress(curSize, length);
                        }

                        // Stops once the expected length is reached, even if the stream has not
                        // signalled its end; each chunk is followed by a 10 ms sleep.
                        if (curSize == length) {
                            break;
                        }

                        Thread.sleep(10);
                    }
                } finally {
                    // 关闭资源
                    inputStream.close();
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    httpURLConnection.disconnect();
                }
            }

            httpURLConnection.disconnect();

            if (isDownLoadSuccess(curSize, length)) {
                onDownLoadSuccessful();
            } else {
                onFailure();
            }

            // 下载结束标志
            setDownLoadEndFlag(curSize, length);

        } catch (Exception e) {
            // 下载结束标志
            setDownLoadEndFlag(-1, 0);
        }
        Logger.d("|UPDATE| ", " 下载完成 " + strUrl);
    }
}

/*
 * Fetches a URL with a blocking OkHttp call and streams the body to a fixed apk path under the
 * external storage root; it is meant to run on a worker thread. Progress is reported after every
 * chunk, and when a callback is set a run ends with onSuccess or onFail. cancel() may be called
 * from another thread; the loop sees it at the next chunk, and the run then ends as a failure.
 */
package com.android.turingcat.update;

import android.os.Environment;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadRunnable implements Runnable {
    private String url;
    private OkHttpClient client;
    private DownloadResultCallback downloadResultCallback;
    private File path;
    /**
     * Volatile, so a cancel() from another thread is seen by the download loop.
     */
    private volatile boolean isCancel = false;

    public DownloadRunnable(String url, DownloadResultCallback downloadResultCallback) {
        this.url = url;
        this.downloadResultCallback = downloadResultCallback;
        client = new OkHttpClient();
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();
            // Left null when storage is not mounted, in which case run() fails at once.
            path = new File(sdDir, "turingcat/turingcat.apk");
        }
    }

    @Override
    public void run() {
        Request request = new Request.Builder().url(url).build();
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            if (path == null) throw new IOException("error");
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                // The body is closed before failing so the connection is released.
                response.body().close();
                throw new IOException("error");
            }
            path.getParentFile().mkdirs();
            fos = new FileOutputStream(path);
            is = response.body().byteStream();
            byte[] buf = new byte[1024];
            int output;
            long progress = 0;
            // OkHttp returns -1 when the length is unknown, so total can be -1 while progress
            // keeps climbing.
            long total =response.body().contentLength();
            while (-1 != (output = is.read(buf))) {
                // The flag is checked after each read and before the write, so at most one more
                // 1024-byte chunk is read after cancelling. Cancellation reaches the callback as
                // onFail.
                if (isCancel) throw new IOException("error");
                fos.write(buf, 0, output);
                // Progress is cumulative: after three full reads it is 3072.
                progress += output;
                if (downloadResultCallback != null) {
                    downloadResultCallback.onDownloading(progress,total);
                }
            }

            fos.flush();
            if (downloadResultCallback != null) downloadResultCallback.onSuccess(path.getAbsolutePath());
        } catch (IOException e) {
            if (downloadResultCallback != null) downloadResultCallback.onFail();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void cancel(){
        isCancel = true;
    }

    public interface DownloadResultCallback {
        void onSuccess(String path);
        void onFail();
        void onDownloading(long progress, long total);
    }
}

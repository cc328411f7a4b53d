/*
 * Loads bitmaps by URL through three tiers: an in-memory LruCache, then PNG files in an "images"
 * folder under the app cache directory, then an HTTP download. getBitmap walks these tiers
 * synchronously, and on the way back it fills the memory cache; after a download it also writes
 * the file. addTask runs getBitmap on the shared ThreadPoolManager pool and posts the result to
 * the main thread. One instance, created on first use, is shared, so every caller works with the
 * same two caches.
 */
package com.android.turingcatlogic.util.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import Communication.log.Logger;

import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网络图片加载：先查内存缓存，再查缓存目录里的文件，最后下载并写入两级缓存。
 * addTask 把 url 记在 ImageView 的 tag 上，图片到达时 tag 仍是这个 url 才显示，
 * 以免列表复用的 ImageView 显示错图。
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    /**
     * Ten seconds in milliseconds, handed to the download call as its timeout.
     */
    private static final int TIMEOUT = 10 * 1000;
    private static volatile ImageLoader instance;

    private final LruCache<String, Bitmap> memoryCache;
    private final File cacheDir;

    private ImageLoader(Context context) {
        // The budget is an eighth of the heap limit in KiB; with a 256 MiB heap that is 262144 / 8
        // = 32768 KiB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in KiB to match the budget. A 100x100 ARGB_8888 bitmap (40000 bytes)
                // counts as 39.
                return value.getByteCount() / 1024;
            }
        };
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "images");
        // The result of mkdirs is ignored; if the folder is missing later, opening the file in
        // save throws FileNotFoundException, which save catches and logs.
        cacheDir.mkdirs();
    }

    /**
     * Only the context from the first call is used; the volatile field plus the second null check
     * under the lock make sure just one instance is built.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /** 异步加载 url 并显示到 imageView。 */
    public void addTask(final String url, final ImageView imageView) {
        if (url == null || url.length() == 0) {
            return;
        }
        // The tag is set before the cache check, so a newer request for this view supersedes any
        // download still running for an older url.
        imageView.setTag(url);
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                if (bitmap == null) {
                    return;
                }
                ThreadPoolManager.getInstance().postTaskOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the bitmap if the view was re-tagged with a different url while
                        // the download ran.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** 同步取得 url 的图片，失败返回 null。会访问网络，不要在 UI 线程调用。 */
    public Bitmap getBitmap(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // The file name is the MD5 of the url, so each url maps to exactly one cache file.
        File file = new File(cacheDir, StringUtil.encodeMD5(url));
        if (file.isFile()) {
            // decodeFile returns null for an unreadable or corrupt file, which then falls through
            // to a fresh download that overwrites it.
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        if (bitmap == null) {
            try {
                bitmap = NetworkUtil.getHttpBitmap(url, null, TIMEOUT);
            } catch (IOException e) {
                // On failure bitmap stays null, nothing is cached, and the method returns null.
                Logger.e(TAG, "load " + url + " failed: " + e.getMessage());
            }
            if (bitmap != null) {
                save(bitmap, file);
            }
        }
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    private void save(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Always written as PNG whatever the source format; PNG ignores the quality argument
            // of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.e(TAG, "cache " + file + " failed: " + e.getMessage());
        } finally {
            // The stream is closed even when compress or open fails, so no file handle leaks.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.e(TAG, e);
                }
            }
        }
    }
}

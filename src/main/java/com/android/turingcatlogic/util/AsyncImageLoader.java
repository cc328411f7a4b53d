/*
 * Loads network images into ImageView widgets, backed by one static URL-keyed cache of soft
 * references that the platform may clear under memory pressure. loadImgAsync tags the view with
 * the URL and asks loadDrawable for a cached drawable. On a miss, loadDrawable queues a download
 * on the shared ThreadPoolManager, caches the result and posts it through a Handler to the
 * callback. The Handler binds to the looper of the calling thread, so loadImgAsync must be called
 * from a thread with a Looper, normally the UI thread. loadImageFromUrl is a separate blocking
 * fetch that uses no cache.
 */
package com.android.turingcatlogic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {
	// SoftReference是软引用，是为了更好的为了系统回收变量
	private static HashMap<String, SoftReference<Drawable>> imageCache;
	private static AsyncImageLoader instance;

	private AsyncImageLoader() {
		if (imageCache == null)
			imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public static AsyncImageLoader getInstance() {
		if (instance == null)
			instance = new AsyncImageLoader();
		return instance;
	}

	private Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) 
	{
		SoftReference<Drawable> softReference;
		// Locked because pool threads insert into the same HashMap from the download task.
		synchronized (imageCache) {
			softReference = imageCache.get(imageUrl);
		}
		if (softReference != null) {
			// 从缓存中获取
			Drawable cachedDrawable = softReference.get();
			// A soft reference that has been cleared falls through to a fresh download.
			if (cachedDrawable != null) {
				return cachedDrawable;
			}
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				Drawable drawable = null;
				try {
					// 根据url从网络上获取图片资源
					Bitmap bitmap = NetworkUtil.getHttpBitmap(imageUrl, null, 10000);
					if(bitmap != null){
						drawable = new BitmapDrawable(bitmap);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Failed or empty downloads are neither cached nor reported, so the view keeps the
				// default image.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		});
		// null means the image is not ready yet, and the caller shows its placeholder.
		return null;
	}

	public Drawable loadImageFromUrl(String url) {
		URL m;
		InputStream i = null;
		Drawable d = null;
		try {
			m = new URL(url);
			i = (InputStream) m.getContent();
			d = Drawable.createFromStream(i, "src");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (i != null) {
				try {
					i.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return d;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public void loadImgAsync(Context context, final ImageView imageView,
			String imgUrl, final int defImg) {

		if (imgUrl == null || imgUrl.equals("")) {
			return;
		}

		// The tag records the latest URL for this view, and the callback compares against it, so a
		// reused view never shows the image of an older request.
		imageView.setTag(imgUrl);
		Drawable cacheDrawable = loadDrawable(imgUrl, new ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageView.getTag().equals(imageUrl)) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cacheDrawable == null) {
			imageView.setImageResource(defImg);
		} else if (imageView.getTag().equals(imgUrl)) {
			imageView.setImageDrawable(cacheDrawable);
		}
	}

	

}

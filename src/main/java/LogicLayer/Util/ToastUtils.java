/*
 * Shows toast messages through one shared instance, posting each request to a main-looper handler
 * so callers on any thread can use it. One Toast is created on the first display and is then
 * reused with new text and duration, instead of a new Toast being made for each message.
 */
package LogicLayer.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
	
	protected static ToastUtils mToastUtil = null;
    protected Toast mToast = null;
    protected Handler handler = new Handler(Looper.getMainLooper());

	
	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static ToastUtils getInstance(){
		if(mToastUtil == null){
			mToastUtil = new ToastUtils();
		}

		return mToastUtil;
	}

	

	public void showToast(final Context context, final String tips) {
		showToast(context, tips, Toast.LENGTH_SHORT);
	}
	
	public void showToast(final Context context, final int tips) {
		showToast(context, tips, Toast.LENGTH_SHORT);
	}

	public void showToast(final Context context, final String tips,
			final int duration) {
		// Null or empty text is dropped without posting anything.
		if (!TextUtils.isEmpty(tips)) {
			handler.post(new Runnable() {
				public void run() {
					// The first call's application context creates the Toast. Later calls reuse it
					// and ignore their own context.
					if (mToast == null) {
						mToast = Toast.makeText(context.getApplicationContext(), tips, duration);
						mToast.show();
					} else {
						mToast.setText(tips);
						mToast.setDuration(duration);
						mToast.show();
					}
				}
			});

		}
	}

	/**
	 * Unlike the String overload, this one has no emptiness check: tips is a string resource id
	 * passed straight to makeText or setText.
	 */
	public void showToast(final Context context, final int tips,
			final int duration) {
		handler.post(new Runnable() {
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(context.getApplicationContext(), tips, duration);
					mToast.show();
				} else {
					mToast.setText(tips);
					mToast.setDuration(duration);
					mToast.show();
				}
			}
		});

	}

}

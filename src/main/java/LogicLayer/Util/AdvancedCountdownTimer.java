package LogicLayer.Util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Countdown that ticks every interval on the main thread. onTick gets the time left and the
 * elapsed share in percent (0..100); seek(percent) moves the position, so seek(0) rewinds to the
 * full time. After cancel(), start() resumes from where the countdown stopped.
 */
public abstract class AdvancedCountdownTimer {

    private static final int MSG_TICK = 1;

    private final long mTotalTime;
    private final long mCountdownInterval;
    private long mRemainTime;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (AdvancedCountdownTimer.this) {
                mRemainTime -= mCountdownInterval;
                if (mRemainTime <= 0) {
                    mRemainTime = 0;
                    onTick(0, 100);
                    onFinish();
                } else {
                    onTick(mRemainTime, percent());
                    sendMessageDelayed(obtainMessage(MSG_TICK), mCountdownInterval);
                }
            }
        }
    };

    public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
        mTotalTime = millisInFuture;
        mCountdownInterval = countDownInterval;
        mRemainTime = millisInFuture;
    }

    private int percent() {
        if (mTotalTime <= 0) {
            return 100;
        }
        return (int) ((mTotalTime - mRemainTime) * 100 / mTotalTime);
    }

    public synchronized void seek(int value) {
        int p = Math.max(0, Math.min(100, value));
        mRemainTime = mTotalTime * (100 - p) / 100;
    }

    public synchronized void cancel() {
        mHandler.removeMessages(MSG_TICK);
    }

    public synchronized void start() {
        mHandler.removeMessages(MSG_TICK);
        if (mRemainTime <= 0) {
            mRemainTime = mTotalTime;
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TICK), mCountdownInterval);
    }

    public abstract void onTick(long millisUntilFinished, int percent);

    public abstract void onFinish();
}

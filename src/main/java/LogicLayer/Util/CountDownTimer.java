/*
 * Runs a countdown on a daemon java.util.Timer thread. start cancels any running countdown and
 * then schedules a task every interval that reports the time left until a fixed stop time,
 * finishing once that time has passed. start and cancel share the timer field under the object's
 * lock, but the callbacks run on the timer thread outside that lock.
 */
package LogicLayer.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时，与android.os.CountDownTimer用法相同，但不需要Looper，回调在计时线程中执行
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private Timer timer;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public synchronized final CountDownTimer start() {
        cancel();
        final long stopTime = System.currentTimeMillis() + millisInFuture;
        final Timer t = new Timer("CountDownTimer", true);
        timer = t;
        // With delay 0 the first onTick comes at once with nearly the full time. The time left is
        // read from the clock on each run, so late runs do not add drift. An interval of 0 or less
        // throws IllegalArgumentException.
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                long left = stopTime - System.currentTimeMillis();
                if (left <= 0) {
                    // The task cancels its own timer t, not the field, so a countdown that
                    // finishes never stops one started later.
                    t.cancel();
                    onFinish();
                } else {
                    onTick(left);
                }
            }
        }, 0, countDownInterval);
        return this;
    }

    public synchronized final void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}

/*
 * Single Runnable that DelayTaskMgr.submit hands to the thread pool. It drains the manager's
 * DelayQueue for as long as it runs, executing each DelayTaskAtom on the pool thread once its
 * delay expires.
 */
package com.android.turingcatlogic.smartlinkplus.strategy;

import com.android.turingcatlogic.smartlinkplus.strategy.bean.DelayTaskAtom;

public class DelayTaskWatcher implements Runnable {
	private static volatile DelayTaskWatcher mDelayTaskWatcher;

	private DelayTaskWatcher() {
	}

	public static DelayTaskWatcher getInstance() {
		if (mDelayTaskWatcher == null) {
			synchronized (DelayTaskWatcher.class) {
				if (mDelayTaskWatcher == null) {
					mDelayTaskWatcher = new DelayTaskWatcher();
				}
			}
		}
		
		return mDelayTaskWatcher;
	}

	@Override
	public void run() {
		// An interrupt ends the loop, and run() returns; a task that throws ends only itself.
		try {
			while (!Thread.interrupted()) {
				// take() blocks until the head atom's delay has expired. If the thread is
				// interrupted while blocked, the InterruptedException goes to the outer catch.
				DelayTaskAtom dt = DelayTaskMgr.getInstance().getDelayTasks().take();
				try {
					dt.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

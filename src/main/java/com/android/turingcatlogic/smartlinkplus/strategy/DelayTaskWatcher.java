package com.android.turingcatlogic.smartlinkplus.strategy;

import com.android.turingcatlogic.smartlinkplus.strategy.bean.DelayTaskAtom;

/**
 * A single consumer loop that runs each DelayTaskAtom once its delay has expired.
 */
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
		// Any exception, whether from take() or from a task, ends the loop, and run() returns.
		try {
			while (!Thread.interrupted()) {
				// take() blocks until the head task's delay has expired.
				DelayTaskAtom dt = DelayTaskMgr.getInstance().getDelayTasks().take();
		        dt.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Runs ISyncTask objects one at a time on a single background thread. Each task's request is sent
 * first, and response, which may block while waiting for a reply, runs only if the request
 * succeeded. Message handlers reach the running task through getCurrentTask or getSyncTaskByMac
 * and call updateState to unblock it. The constructor starts the thread, and instance creates the
 * singleton lazily.
 */
package LogicLayer.services;

import Communication.Util.BytesUtil;
import Communication.log.Logger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 该类用于同步控制命令， 如果下一把命令不是上一把的响应，就把它放入队列中阻塞
 */
public class SyncTaskService extends Thread {
	/**
	 * Bounded at 100; add throws once the queue is full, and addSyncTask catches that.
	 */
	private BlockingQueue<ISyncTask> tasks = new ArrayBlockingQueue<ISyncTask>(100);
	/**
	 * Written only by the worker thread and null between tasks; other threads read it to route
	 * replies.
	 */
	private ISyncTask taskDoing = null;
	private static SyncTaskService singleton;
	
	public SyncTaskService() {
		this.setName("SyncTaskService");
		this.start();
	}
	
	public static synchronized SyncTaskService instance() {
		if(singleton==null) {
			singleton = new SyncTaskService();
		}
		return singleton;
	}
	
	@Override
	public void run() {
		while(true) {
			try {
				// Blocks until a task is queued.
				taskDoing = tasks.take();
				if(taskDoing!=null) {
					if(taskDoing.request()) {
						taskDoing.response();
					}
				}
				taskDoing = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * A task is dropped if one with the same MAC and cmd is already queued. The running task is
	 * not compared, so a duplicate can still queue behind it.
	 */
	public void addSyncTask(ISyncTask task) {
			try {
				Iterator<ISyncTask> iterator = tasks.iterator();
				while (iterator.hasNext()) {
					ISyncTask task2 = iterator.next();
					if (Arrays.equals(task.getTaskMac(), task2.getTaskMac())
							&& task.getCmd() == task2.getCmd())
						return;
				}
				tasks.add(task);
			} catch (Exception e) {
				Logger.e("SyncTaskService add tasks too much");
			}
			
		
		
	}
	
	public ISyncTask getCurrentTask() {
		return taskDoing;
	}
	
	public ISyncTask getSyncTaskByMac(byte[] mac, int cmd) {
		if (taskDoing != null) {
			byte[] taskdoingmac = taskDoing.getTaskMac();
			// Only the first 6 bytes of each MAC are compared.
			if (BytesUtil.isEqual(taskdoingmac, 0, mac, 0, 6)
					&& taskDoing.getCmd() == cmd)
				return taskDoing;
		}
		Iterator<ISyncTask> iterator = tasks.iterator();
		while (iterator.hasNext()) {
			ISyncTask task = iterator.next();
			byte[] taskmac = task.getTaskMac();
			if (BytesUtil.isEqual(taskmac, 0, mac, 0, 6)
					&& task.getCmd() == cmd) {
				return task;
			}
		}
		return null;
	}

}

/*
 * Runs queued update tasks one at a time, in order, on its own thread, which starts from the
 * constructor.
 */
package LogicLayer.UpdateManager;

import LogicLayer.ITask;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 
 * 升级任务调度线程
 *
 *
 */
public class UpdateService extends Thread {
	BlockingQueue<ITask> tasks = new ArrayBlockingQueue<>(100);

	public UpdateService(){
		setName("UpdateService");
		start();
	}

	public void addTask(ITask task){
		// add throws IllegalStateException once all 100 slots are full.
		tasks.add(task);
	}

	public void run(){
		while(true){
			try {
				ITask task = tasks.take();
				if(task != null){
					task.execute();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Sync task that asks a sensor for its version and waits for the reply. request sends the query,
 * and response then waits up to 3 seconds on a semaphore. updateState releases that semaphore when
 * a message with this task's cmd (65) and MAC comes in through SyncTaskService.
 */
package LogicLayer.services;

import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class UpdateSensorSyncTask implements ISyncTask {

	private int cmd = 65;
	private final int timeOut = 3 * 1000;
	private final byte[] mac;
	private final int bindNodeID;
	/**
	 * Starts with zero permits; a reply that arrives before response begins still leaves a permit,
	 * so it is not lost.
	 */
	private final Semaphore available = new Semaphore(0);
	
	public UpdateSensorSyncTask(String sensorMac, int bindNodeID) {
		this.mac = BytesUtil.macString2Byte(sensorMac);
		this.bindNodeID = bindNodeID;
	}
	
	@Override
	public boolean request() {
		if (mac == null) {
			Logger.w("mac is null");
			return false;
		}
		cmd = 65; // query sensor version
		return CmdInterface.instance().querySensorVersion(bindNodeID, mac);
	}

	@Override
	public boolean response() {
		if (mac == null) {
			Logger.w("mac is null");
			return false;
		}
		boolean state = false;
		try {
			// True only if a matching reply released a permit within 3000 ms.
			state = available.tryAcquire(timeOut, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the task then reports failure.
			Thread.currentThread().interrupt();
			e.printStackTrace();
		}
		Logger.d("|UPDATE| ",
				"Sensor version: mac is " + BytesUtil.macByte2String(mac)
						+ "state is " + state);
		return state;
	}

	@Override
	public void updateState(byte[] mac, int cmd) {
		// Compares the whole MAC array, whereas getSyncTaskByMac compares only its first 6 bytes.
		if (this.cmd == cmd && Arrays.equals(this.mac, mac)) {
			available.release();
		}
	}

	@Override
	public byte[] getTaskMac() {
		return this.mac;
	}

	@Override
	public int getCmd() {
		return this.cmd;
	}
}

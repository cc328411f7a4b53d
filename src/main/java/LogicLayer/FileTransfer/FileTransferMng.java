/*
 * Keeps the active transfers in a map keyed by MAC string, with a background thread that acts as a
 * watchdog. A semaphore's permit count mirrors the number of map entries: each insert of a new key
 * releases one, and each removal takes one. The thread wakes every 5 seconds and handles any
 * transfer idle for over 10 seconds: it resends the begin command at position 0, re-queries
 * progress mid-file, or queries the sensor version and drops the entry once the file is complete.
 * The thread starts on the first insert into an empty map.
 */
package LogicLayer.FileTransfer;

import Communication.Util.BytesUtil;

import LogicLayer.CmdInterface.CmdInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class FileTransferMng extends Thread {
	
	final static int CHECK_TIME_MAX = 10 * 1000;

	/**
	 * A zero count makes run block until a transfer exists.
	 */
	Semaphore semaphore = new Semaphore(0);
	Map<String, FileTransferInfo> fileTransferInfoMap = new HashMap<String, FileTransferInfo>();

	FilesCache filesCache;
	public FileTransferMng(FilesCache filesCache) {
		super();
		this.filesCache = filesCache;
	}
	
	public FileTransferInfo getTransfer(String strMac) {
		synchronized (fileTransferInfoMap) {
			return fileTransferInfoMap.get(strMac);
		}
	}
	
	public void updateTransfer(FileTransferInfo fileTransferInfo) {
		synchronized (fileTransferInfoMap) {
			// The permit is released only for a new key, so replacing an entry does not inflate
			// the count.
			if(!fileTransferInfoMap.containsKey(fileTransferInfo.strMac)) {
				
				if(fileTransferInfoMap.isEmpty() && !isAlive()) {
					start();
				}
				
				semaphore.release();
			}
			
			fileTransferInfoMap.put(fileTransferInfo.strMac, fileTransferInfo);
		}
		return ;
	}
	
	public void finishTransfer(String mac) {
		
		synchronized (fileTransferInfoMap) {
			FileTransferInfo fileTransferInfo = fileTransferInfoMap.get(mac);
			// Incomplete transfers are left in place. The acquire runs while the map lock is held.
			if(fileTransferInfo != null && fileTransferInfo.position >= fileTransferInfo.size) {
				try {
					semaphore.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				fileTransferInfoMap.remove(mac);
			}
		}
	}
	
	public FileTransferInfo removeTransfer(String mac) {

		FileTransferInfo ret = null;
		synchronized (fileTransferInfoMap) {
			ret = fileTransferInfoMap.remove(mac);
			if(ret != null) {
				try {
					semaphore.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
	@Override
	public void run() {

		while(true) {
			
			try {
				// Acquire followed by release only waits for a nonzero count and leaves the count
				// unchanged.
				semaphore.acquire();
				semaphore.release();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			synchronized (fileTransferInfoMap) {
				long tick = System.currentTimeMillis();
				FileTransferInfo fileTransferInfo;
				
				Iterator<Map.Entry<String, FileTransferInfo>> it = fileTransferInfoMap.entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<String, FileTransferInfo> entry = it.next();
					fileTransferInfo = entry.getValue();
					
					// For example, a lastTransferTime of 0 and a tick of 10 001 ms qualifies.
					// Resetting it to tick spaces retries 10 seconds apart.
					if((tick - fileTransferInfo.lastTransferTime) > CHECK_TIME_MAX) {
						
						fileTransferInfo.lastTransferTime = tick;
						
						if(fileTransferInfo.position == 0) {
							if(fileTransferInfo.fileType == FileTransferInfo.TRANSFER_FILE_TYPE_SENSORIMAGE) {
								CmdInterface.instance().beginTransferFile(fileTransferInfo.bindNodeID, BytesUtil.macString2Byte(fileTransferInfo.strMac), fileTransferInfo.size, fileTransferInfo.crc, fileTransferInfo.strMd5);
							} else {
								CmdInterface.instance().beginTransferAerialFile(fileTransferInfo.bindNodeID, BytesUtil.macString2Byte(fileTransferInfo.strMac), fileTransferInfo.size, fileTransferInfo.crc);
							}
						} else if(fileTransferInfo.position < fileTransferInfo.size) {
							if(fileTransferInfo.fileType == FileTransferInfo.TRANSFER_FILE_TYPE_SENSORIMAGE) {
								CmdInterface.instance().queryFileInfo(fileTransferInfo.bindNodeID, BytesUtil.macString2Byte(fileTransferInfo.strMac));
							} else {
								CmdInterface.instance().queryAerialFileInfo(fileTransferInfo.bindNodeID, BytesUtil.macString2Byte(fileTransferInfo.strMac));
							}
						} else {
							// transfer complete: query the sensor version, then drop the entry
							byte[] mac = BytesUtil.macString2Byte(fileTransferInfo.strMac);
							CmdInterface.instance().querySensorVersion(fileTransferInfo.bindNodeID, mac);
							// The permit is taken before removal so the count keeps matching the
							// map. Removal goes through the iterator to keep the loop valid.
							if(semaphore.tryAcquire())
							    it.remove();
						}
					}
				}
			
				filesCache.checkAlive(tick);
			}
			
			try {
				sleep(5 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}

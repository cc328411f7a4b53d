/*
 * Serves byte ranges of files from an in-memory window per path of at most 1 MiB. The window is
 * refilled by reopening the file and skipping to the requested position whenever that position
 * lies at or past the window's end. Callers read fixed-size chunks with read, and checkAlive,
 * called from the manager thread each cycle, evicts paths unread for over 65 seconds. Both methods
 * synchronize on HashMap.class, a lock shared across the whole JVM.
 */
package LogicLayer.FileTransfer;

import Communication.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FilesCache {
	
	final static int CHECK_TIME_MAX = 65 * 1000;
	static final int CACHE_BUFF_LENGTH_MAX = 1024 * 1024;
	
	Map<String, FileCatchInfo> fileCatchInfoMap = new HashMap<String, FileCatchInfo>();

	private class FileCatchInfo {
		String path;
		File file;
		FileInputStream fis;
		byte[] cacheBuffer;
		int cacheBufferPosition;
		int cacheSize;
		
		long lastReadTime;
	}
	
	/**
	 * Returns the number of bytes copied into cacheBuffer, or -1 for bad arguments, an
	 * out-of-window position or an I/O error. At end of file it returns the stream's result
	 * instead.
	 */
	int read(String path, int position, byte[] cacheBuffer) {
		
		if(cacheBuffer == null || position < 0) {
			return -1;
		}
		
		synchronized (HashMap.class) {
			try {
				FileCatchInfo fileCatchInfo = fileCatchInfoMap.get(path);
				if(fileCatchInfo == null) {
					fileCatchInfo = new FileCatchInfo();
					fileCatchInfo.path = path;
					fileCatchInfo.file = new File(path);
					fileCatchInfo.lastReadTime = System.currentTimeMillis();
					fileCatchInfoMap.put(path, fileCatchInfo);
				}
				
				if(fileCatchInfo.cacheBuffer == null) {
					// The window is sized once per entry, capped at 1 MiB. For example, a 300-byte
					// file gets a 300-byte buffer.
					int cacheBufferLength = (int) fileCatchInfo.file.length();
					if(cacheBufferLength > CACHE_BUFF_LENGTH_MAX) {
						cacheBufferLength = CACHE_BUFF_LENGTH_MAX;
					}
					fileCatchInfo.cacheBuffer = new byte[cacheBufferLength]; 
				}
				
				int readRet;
				// 如果当前缓存没能帮助到抄文件， 就重新打开一个文件来抄
				if(fileCatchInfo.cacheBufferPosition + fileCatchInfo.cacheSize <= position) {
					
					// A window that has already moved past 0 in a file shorter than 1 MiB is not
					// refilled, so the read returns -1.
					if(fileCatchInfo.cacheBufferPosition > 0 && (int) fileCatchInfo.file.length() < CACHE_BUFF_LENGTH_MAX) {
						return -1;
					}
					
					fileCatchInfo.fis = new FileInputStream(fileCatchInfo.file);
					try {
						fileCatchInfo.fis.skip(position);
						fileCatchInfo.cacheBufferPosition = position;
						
						readRet = fileCatchInfo.fis.read(fileCatchInfo.cacheBuffer);
					} finally {
						fileCatchInfo.fis.close();
					}
					
					if(readRet > 0) {
						fileCatchInfo.cacheSize = readRet;
					} else {
						return readRet;
					}
				}
				
				int cacheOffset = position - fileCatchInfo.cacheBufferPosition;
				// Positions before the window start land here, so reading backwards past the
				// window fails rather than refilling.
				if(cacheOffset < 0 || cacheOffset >= fileCatchInfo.cacheSize) {
					return -1;
				}
				
				// For example, with cacheSize 1000 and an offset of 960, 40 bytes remain; the
				// result is capped to the target length, such as 80.
				readRet = fileCatchInfo.cacheSize - cacheOffset;
				
				// 目标buff的长度比缓冲区短
				if(cacheBuffer.length < readRet) {
					readRet = cacheBuffer.length;
				}
				
				System.arraycopy(fileCatchInfo.cacheBuffer, cacheOffset, cacheBuffer, 0, readRet);
				
				fileCatchInfo.lastReadTime = System.currentTimeMillis();
				return readRet;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return -1;
	}
	
	public void checkAlive(long tick) {
		
		synchronized (HashMap.class) {
			Iterator<Map.Entry<String, FileCatchInfo>> it = fileCatchInfoMap.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<String, FileCatchInfo> entry = it.next();
				
				long timeUnread = tick - entry.getValue().lastReadTime;
				if(timeUnread > CHECK_TIME_MAX) {
					
					Logger.i("|UPDATE| ", "aerial checkAlive currentTime : " + tick + ", lastReadTime : " + entry.getValue().lastReadTime);
					
					// The entry is removed through the map rather than the iterator, so the loop
					// stops at once and at most one entry is evicted per call.
					fileCatchInfoMap.remove(entry.getKey());
					return ;
				}
			}
		}
	}
}

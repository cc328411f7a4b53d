/*
 * Tracks live setting sessions in a map keyed by session ID and expires them on its own thread.
 * beginSission starts a handler and registers it. endSession, cancelSession, informResult,
 * handleEnd and the polling loop in run each remove a session by ID. Every access locks this
 * object, so handler callbacks run while that lock is held.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SettingSessionMng extends Thread implements ISessionEndCallback{
	int currentSession = 0;
	Map<Integer, SessionInfo> sessionMap = new HashMap<Integer, SessionInfo>();

	public SettingSessionMng() {
		this.setName("SettingSessionMng");
		this.start();
	}

	public synchronized int beginSission(int clientID, ISessionHandler handler, int mobileID, int timeout){
		SessionInfo sessionInfo = new SessionInfo();
		// IDs count up from 0, and an ID is used up even when startHandle fails.
		sessionInfo.sessionID = currentSession++;
		sessionInfo.mobilID = mobileID;
		sessionInfo.clientID = clientID;
		sessionInfo.nanoTimeout = TimeUnit.NANOSECONDS.convert(timeout, TimeUnit.SECONDS);
		sessionInfo.beginTime = System.nanoTime();
		sessionInfo.handler = handler;
		
		if(sessionInfo.handler != null){
			int nRet = sessionInfo.handler.startHandle(clientID, sessionInfo.sessionID);
			// A nonzero start result is returned as is, and the session is not stored.
			if(nRet != 0) return nRet;
		}
		// With a timeout of 0 or less the session is never tracked: the handler is stopped at
		// once, yet the ID is still returned.
		if(timeout > 0)	sessionMap.put(sessionInfo.sessionID, sessionInfo);
		else if(sessionInfo.handler != null){
			sessionInfo.handler.stopHandle(true);
		}
		
		return sessionInfo.sessionID;
	}
	
	public synchronized int endSession(int sessionID){
		SessionInfo info = sessionMap.remove(sessionID);
		if(info == null){
			return ErrorDef.ERR_NULL_OBJECT;
		}else{
			// endSession stops the handler with true and cancelSession with false; an unknown ID
			// gives ERR_NULL_OBJECT.
			info.handler.stopHandle(true);
		}
		return 0;
	}
	
	public synchronized int cancelSession(int sessionID){
		SessionInfo info = sessionMap.remove(sessionID);
		if(info == null){
			return ErrorDef.ERR_NULL_OBJECT;
		}else{
			info.handler.stopHandle(false);
		}
		return 0;
	}
	
	public synchronized void informResult(int type, int result, int sessionID){
		SessionInfo info = sessionMap.get(sessionID);
		if(info != null){
			info.handler.handleResult(type, result);
			sessionMap.remove(sessionID);
		}
	}
	
	public synchronized SessionInfo getSession(int sessionID){
		return sessionMap.get(sessionID);
	}
	
	@Override
	public void run(){
		while(true){
			synchronized(this){
			if(!sessionMap.isEmpty()){
				List<Integer> timeoutSession = null;
				long currTime = System.nanoTime();
				Iterator<Map.Entry<Integer, SessionInfo>> iterator = sessionMap.entrySet().iterator();
				while(iterator.hasNext()){
					Map.Entry<Integer, SessionInfo> entry = iterator.next();
					SessionInfo sessionInfo = entry.getValue();
					// Subtracting nanoTime values stays correct across wraparound. With a 60 s
					// timeout and 500 ms polling, expiry fires between about 60 and 60.5 s after
					// the session begins.
					if(currTime - sessionInfo.beginTime >= sessionInfo.nanoTimeout){
						sessionInfo.handler.handleTimeout();
						if(timeoutSession == null){
							timeoutSession = new ArrayList<Integer>();
						}
						timeoutSession.add(entry.getKey());
					}
				}
				// Keys are removed only after the loop, because removing through the map while
				// iterating its entries would throw ConcurrentModificationException.
				if(timeoutSession != null){
					for(int sessionID : timeoutSession){
						sessionMap.remove(sessionID);
					}
				}
			}
			}
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public synchronized void handleEnd(int sessionID) {
		// Drops the session without calling stopHandle; the shown handlers call this once they
		// have finished on their own.
		sessionMap.remove(sessionID);
	}
}

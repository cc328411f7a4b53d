/*
 * Tracks commands awaiting replies and calls their handlers when a reply arrives or time runs out.
 * beginTrans stores a record under a fresh sequence number, and a commitTrans overload removes it
 * and passes the JSON or byte reply on. The run loop removes one expired record per pass and
 * delivers a synthetic reply chosen by command type. A lock guards the map, and handlers run
 * outside it.
 */
package Communication.communit;

import Communication.ByteProtocol.CommonAckMsg;
import Communication.ConstDef.ConstDef;
import Communication.ConstDef.ErrorDef;
import Communication.log.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class Transaction extends  Thread {

	
	Map<Integer, TransInfo> m_transInfoMap;
	int m_nSequence;
	Lock lock;
	boolean m_bStart;
	public Transaction(){
		super();
		this.setName("Transaction");
		m_transInfoMap = new HashMap<Integer, Transaction.TransInfo>();
		m_nSequence = 1;
		lock = new ReentrantLock();
		m_bStart = false;
	}
	
	/**
	 * start() runs only from the NEW state; after Stop the loop only idles, so Start resumes it.
	 */
	public void Start(){
		m_bStart = true;
		
		if(State.NEW==this.getState())
			this.start();
	}
	
	public void Stop(){
		m_bStart = false;
	}
	
	
	/**
	 * Sequences start at 2, because the counter begins at 1 and is incremented first.
	 */
	public int beginTrans(ICommand command){
		m_nSequence++;
		TransInfo trans = new TransInfo();
		trans.m_lTime = new Date().getTime();
		trans.m_handler = command.getCallBackHandler();
		trans.m_timeout = command.getTimeOut();
		trans.m_cmdType = command.getCmdType();
		trans.m_cmdID = command.getCommandID();

		lock.lock();
		try{
			m_transInfoMap.put(m_nSequence, trans);
			Logger.v("|MESSAGE| ", "beginTrans:" + m_nSequence);
		}
		finally{
			lock.unlock();
		}
		
		return m_nSequence;
	}
	
	
	public void commitTrans(int nSequence, short nCmd, JSONObject data){
		// Negative sequences are ignored, and an unknown or already-removed sequence, such as one
		// that timed out, only logs.
		if(nSequence<0)
			return ;
		
		TransInfo trans = null;
		lock.lock();
		try{
			Logger.v("|MESSAGE| ", "commitTrans:" + nSequence);
			// Removal happens under the lock, so a reply and a timeout cannot both claim the same
			// record.
			trans = m_transInfoMap.remove(nSequence);
		}
		finally{
			lock.unlock();
		}
		
		if(trans!=null && trans.m_handler!=null)
			trans.m_handler.handleCallBack(nCmd, data);
		else
			Logger.d("|MESSAGE| ", "commitTrans:" + nSequence + " failed!!!");
	}
	
	
	public void commitTrans(int nSequence, short nCmd, byte[] ayData, int nOffSet){
		if(nSequence<0)
			return ;
		
		TransInfo trans = null;
		lock.lock();
		try{
			trans = m_transInfoMap.remove(nSequence);
		}
		finally{
			lock.unlock();
		}
		
		if(trans!=null && trans.m_handler!=null)
			trans.m_handler.handleCallBack(nCmd, ayData, nOffSet);
		else
			Logger.d("|MESSAGE| ", "Cant commites sequence " + nSequence);
	}
	
	
	@Override
	public void run() {
		
		while(true){
			
			try{
				// While stopped, the loop idles until Start.
				if(!m_bStart){
					sleep(1000);
					continue;
				}
				
				long lTime = 0;
				TransInfo trans = null;
				int nSequence = 0;
				
				boolean bTimeOut = false;
				lock.lock();
				try{
					// Entries are examined in HashMap order until the first expired one is found.
					if(!m_transInfoMap.isEmpty()){
						Set set = m_transInfoMap.entrySet();
						Iterator itor = set.iterator();
						while(itor.hasNext()){
							Map.Entry entry = (Map.Entry)itor.next();
							trans = (TransInfo) entry.getValue();
							lTime = System.currentTimeMillis();
							// This is integer division of milliseconds: with timeout 10, 10999 ms
							// gives 10 and keeps waiting, while 11000 ms gives 11 and expires.
							if(((lTime - trans.m_lTime)/1000) > trans.m_timeout ){
								itor.remove();
								nSequence = (Integer) entry.getKey();
								bTimeOut = true;
								Logger.fd("|MESSAGE| ", "transaction time out " + String.valueOf(nSequence));
								break;
							}
						}
					}
					
				}
				finally{
					lock.unlock();
				}
				
				
				// Handlers run after the unlock, so other threads can begin or commit transactions
				// while a handler runs.
				if(bTimeOut){
					
					trans.m_handler.handleTimeOut();
					if(trans.m_cmdType==ICommand.CMDJSOM_TYPE){
						JSONObject json = new JSONObject();
						json.put("errorCode", ErrorDef.ERR_CLIENT_TIMEOUT);
						// The JSON reply carries ERR_CLIENT_TIMEOUT under the reply ID, ACKCMDID
						// plus the command ID.
						trans.m_handler.handleCallBack((short)(ICommand.ACKCMDID + trans.m_cmdID), json);
					}
					else if(trans.m_cmdType==ICommand.CMDBYTE_TYPE){
						
						CommonAckMsg ack = new CommonAckMsg((byte) -10, (short)(ICommand.ACKCMDID + trans.m_cmdID));
						trans.m_handler.handleCallBack((short)(ICommand.ACKCMDID + trans.m_cmdID), ack.getBytes(), 0);
					}
					else if(trans.m_cmdType==ConstDef.MSGTYPE_TRANSMIT){
						// Transmit commands receive a null JSON object; any other type gets only
						// handleTimeOut.
						trans.m_handler.handleCallBack((short)(ICommand.ACKCMDID + trans.m_cmdID), null);
					}
					
				}
				
				
				// Sleeps only when the map was empty, because after scanning any entry trans is
				// non-null and the next pass starts at once.
				if(trans==null)
					sleep(1000);
				
			}
			catch(InterruptedException e){
				// Interruption ends the thread for good, since Start only calls start from the NEW
				// state.
				return;
			}
			catch(Exception e){
				Logger.d("|MESSAGE| ", "Transaction loop error: " + e.toString());
			}
		}
		
	}
	
	

    
    public class TransInfo
    {     	
        public long m_lTime;
        public int m_cmdType;
        public int m_cmdID;
        public int m_timeout;
        public ICallBackHandler m_handler;

    };

}

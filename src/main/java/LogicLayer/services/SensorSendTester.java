/*
 * Measures how reliably packets reach a sensor by sending numbered transport-test packets and
 * counting the replies. testTranspond registers this object as a pre-handler and starts a
 * background send loop. Each sent sequence is recorded in sendSeqMap, and handleMessage removes
 * the replied sequence, counts it and releases the semaphore so the loop can send the next packet
 * at once. stopTest clears the run flag, wakes the loop and unregisters.
 */
package LogicLayer.services;

import Communication.ByteProtocol.AerialDataMsg;
import Communication.ByteProtocol.SensorParam.TransTestParam;
import Communication.ByteProtocol.SensorParamMsg;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;

import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 传感器长传机制
 */
public class SensorSendTester implements ISensorParamHandler{
	 
	boolean bSartTest = false;
	int recvTimes;
	int sendTimes;
	/**
	 * Holds the sequences sent but not yet answered, so its size is the count of outstanding
	 * packets; a repeated reply finds nothing to remove.
	 */
	Map<Short, Short> sendSeqMap = new ConcurrentHashMap<Short, Short>();
	int testTimes;
	short sequence;
	/**
	 * One permit, so the first packet goes out at once and each later packet waits for a reply or
	 * a 3-second timeout.
	 */
	final Semaphore semp = new Semaphore(1);
	
	public interface ISensorSendTesterListener {
		
		void handleTestData(int packTrandId,int recvSize,int sendSize);
		
	}
	
	ISensorSendTesterListener listener = null;
	
	public void setListener(ISensorSendTesterListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean handleMessage(SensorParamMsg sensorParamMsg) {
		boolean ret = false;
		switch(sensorParamMsg.getType()) {
		  case 78: // transport test
			  TransTestParam param = (TransTestParam)sensorParamMsg.getParam();
			  short seq = param.getSequence();
			  // Null for an unknown or already-answered sequence, so only the first reply to each
			  // packet is counted.
			  Short res = sendSeqMap.remove(seq);
			  if(res!=null)
			  {
				   recvTimes++;
				   Intent intent = new Intent();
				   intent.setAction(LogicDef.BROADCAST_RECEIVEDATA);
				   App.context.sendBroadcast(intent);
				   Logger.d("testTrans -- recive sequence : "+seq + " lost size : "+sendSeqMap.size() );
				   if(listener!=null)
				   {
					   listener.handleTestData(sequence, recvTimes, testTimes);
				   }
					semp.release();
			  }
			  // Every type-78 message is claimed, matched or not, so SensorParamHandler's own
			  // type-78 case is not reached while this tester is registered.
			  ret = true;
		    break;
		}
		return ret;
	}

	@Override
	public boolean handleAerialMessage(AerialDataMsg aerialRptDataMsg) {
		return false;
	}

	public void testTranspond(final byte[] mac, final int times)
	{
		this.testTimes = times;
		// Registration comes before the loop starts, so a reply to the very first packet is
		// already caught here.
		App.logicService.getCcdService().getSensorParamHandler().addHandler(this);
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				bSartTest = true;
				sendSeqMap.clear();
				sequence = 0;
				recvTimes = 0;
				sendTimes = times;
				for(int i=0;i<times;i++)
				{
					try {
						// The boolean from tryAcquire is not checked: whether a reply arrived or 3
						// seconds passed, the loop goes on to the next packet.
						semp.tryAcquire(3, TimeUnit.SECONDS);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
					// Checked after the wait, so a stopTest that releases the semaphore ends the
					// loop before it sends another packet.
					if(!bSartTest) return;
					sendSeqMap.put(sequence, sequence);
					CmdInterface.instance().testTransportData(mac,sequence);
					Intent intent = new Intent();
					intent.setAction(LogicDef.BROADCAST_SEMDDATA);
					App.context.sendBroadcast(intent);
					Logger.d("testTrans -- send sequence : "+sequence+" send size : "+times);
					// Reports the sequence just sent, before it is incremented.
					if(listener!=null) listener.handleTestData(sequence, recvTimes, testTimes);
					sequence++;
				}
				
			}
		});
	}
	
	public void stopTest()
	{
		bSartTest = false; 
		semp.release();
		App.logicService.getCcdService().getSensorParamHandler().removeHandler(this);
	}

	public int getRecvPackSize() {
		return recvTimes;
	}
	
	/**
	 * Sequences start at 0 and are incremented after each send, so after 10 packets this returns
	 * 10.
	 */
	public int getSendPackSize() {
		return sequence;
	}
	
	
}

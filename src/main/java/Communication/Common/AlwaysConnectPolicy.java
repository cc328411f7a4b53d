/*
 * Retry policy that always asks for automatic reconnection and allows an attempt once at least
 * interval milliseconds have passed since the last allowed one, optionally capped by tryCountMax.
 * needConnect both decides and records the attempt, so each true result counts as a try;
 * afterConnect(true) clears the count.
 */
package Communication.Common;

import Communication.ConstDef.ConstDef;

public class AlwaysConnectPolicy implements IConnectPolicy{
	  
	   public long lastConnectTime;
	   public int tryCounts=0;
	   public int tryCountMax=-1;
	   public int interval = 1000; //default 1 second
	    
	   
	   @Override
	   public boolean shouldAutoReconnect(){
		   return true;
	   }
	   
	   @Override
	   public boolean  needConnect(AddrInfo addrInfo){
		   long currentTime=System.currentTimeMillis();
		   boolean needConnect=false;
		   // tryCountMax <= 0 means unlimited attempts
		   if((tryCountMax<=0||tryCountMax>tryCounts) && (currentTime-lastConnectTime>=interval)){
			   needConnect=true; 
			   tryCounts++; 
			   lastConnectTime=currentTime;
		   }
		   return needConnect;
	   }

	   @Override
	   public void beforeConnect(AddrInfo info){
		   
	   }

	   @Override
	   public void afterConnect(boolean isConnected){
	    	if(isConnected){
	    		tryCounts=0;
	    	}
	   }
	   
	   @Override
	   public int getHeartBeatInterval(){
		   return ConstDef.HEARTBEAT_TIME;
	   }

	   @Override
	   public String toString() {
		  return "AlwaysConnectPolicy:interval"+interval;
	   }   
}

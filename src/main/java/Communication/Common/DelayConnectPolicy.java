/*
 * Same rules as AlwaysConnectPolicy with 30-second spacing; because the clock starts at
 * construction, even the first attempt waits 30 seconds.
 */
package Communication.Common;

public class DelayConnectPolicy extends AlwaysConnectPolicy{

	public DelayConnectPolicy(){
		super();
		this.interval=30000;
		this.lastConnectTime=System.currentTimeMillis();
	}
	
	   @Override
	   public String toString() {
		  return "DelayConnectPolicy:interval"+interval;
	   }
	   
}

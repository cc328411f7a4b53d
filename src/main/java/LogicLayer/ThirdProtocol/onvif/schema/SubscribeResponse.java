/*
 * Holds a subscription reply: a SubscriptionReference plus the current and termination times as
 * Date references, each stored without copying and null until set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.Date;

public class SubscribeResponse {
	private SubscriptionReference subscriptionReference;
	private Date currentTime;
	/**
	 * Nothing here checks that terminationTime falls after currentTime.
	 */
	private Date terminationTime;


	public SubscriptionReference getSubscriptionReference() {
		return subscriptionReference;
	}

	public void setSubscriptionReference(SubscriptionReference subscriptionReference) {
		this.subscriptionReference = subscriptionReference;
	}

	public Date getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public Date getTerminationTime() {
		return terminationTime;
	}

	public void setTerminationTime(Date terminationTime) {
		this.terminationTime = terminationTime;
	}
}

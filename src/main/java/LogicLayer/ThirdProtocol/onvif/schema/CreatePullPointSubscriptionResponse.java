/*
 * Holds the parsed reply to a pull-point subscription request: the subscription reference plus two
 * timestamps, with plain accessors.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.Date;

public class CreatePullPointSubscriptionResponse {
	private SubscriptionReference subscriptionReference;
	/**
	 * Both times are java.util.Date values and stay null until a setter is called.
	 */
	private Date currentTime;
	private Date terminationTime;

	public SubscriptionReference getSubscriptionReference() {
		return subscriptionReference;
	}

	public void setSubscriptionReference(
			SubscriptionReference subscriptionReference) {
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

/*
 * Holds the event service address and three WS support values as strings, with plain accessors.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class Events {
	private String xAddr;
	/**
	 * These fields start with a capital letter and the setter parameters differ in case, so the
	 * setters assign without "this."; the getters for xAddr are named getxAddr and setxAddr.
	 */
	private String WSSubscriptionPolicySupport;
	private String WSPullPointSupport;
	private String WSPausableSubscriptionManagerInterfaceSupport;

	public String getxAddr() {
		return xAddr;
	}

	public void setxAddr(String xAddr) {
		this.xAddr = xAddr;
	}

	public String getWSSubscriptionPolicySupport() {
		return WSSubscriptionPolicySupport;
	}

	public void setWSSubscriptionPolicySupport(
			String wSSubscriptionPolicySupport) {
		WSSubscriptionPolicySupport = wSSubscriptionPolicySupport;
	}

	public String getWSPullPointSupport() {
		return WSPullPointSupport;
	}

	public void setWSPullPointSupport(String wSPullPointSupport) {
		WSPullPointSupport = wSPullPointSupport;
	}

	public String getWSPausableSubscriptionManagerInterfaceSupport() {
		return WSPausableSubscriptionManagerInterfaceSupport;
	}

	public void setWSPausableSubscriptionManagerInterfaceSupport(
			String wSPausableSubscriptionManagerInterfaceSupport) {
		WSPausableSubscriptionManagerInterfaceSupport = wSPausableSubscriptionManagerInterfaceSupport;
	}

}

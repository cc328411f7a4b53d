/*
 * Holds the two times returned by a renew call, the current time and the termination time, both as
 * Date references stored without copying.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.Date;

public class RenewResponse {
	private Date currentTime;
	private Date terminationTime;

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

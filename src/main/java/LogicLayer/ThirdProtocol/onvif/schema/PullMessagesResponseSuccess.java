/*
 * Holds the result of a message pull: the current time, a termination time and a list of
 * notification messages. It implements Comparable so that results can be sorted by current time.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.Date;
import java.util.List;

public class PullMessagesResponseSuccess extends PullMessagesResponseParent implements Comparable<PullMessagesResponseSuccess> {
	/**
	 * Sort key for compareTo: a result with an earlier currentTime sorts first, so 10:00 comes
	 * before 10:05.
	 */
	private Date currentTime;

	private Date terminationTime;

	/**
	 * Stored and returned as the same list object, and null until set.
	 */
	private List<NotificationMessage> notificationMessage;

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

	public List<NotificationMessage> getNotificationMessage() {
		return notificationMessage;
	}

	public void setNotificationMessage(List<NotificationMessage> notificationMessage) {
		this.notificationMessage = notificationMessage;
	}

	public PullMessagesResponseSuccess() {

	}

	/**
	 * 根据时间升序排列(较早的时间排在前面)
	 */
	@Override
	public int compareTo(PullMessagesResponseSuccess another) {
		// Both currentTime values must be set. Equal times give 0, so equal results compare as
		// equal.
		return this.getCurrentTime().compareTo(another.getCurrentTime());
	}
}

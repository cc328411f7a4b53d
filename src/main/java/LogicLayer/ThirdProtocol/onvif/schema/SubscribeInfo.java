/*
 * Describes one event subscription: its action string, termination time, a lastMonterTime value, a
 * model string, its OnvifDevice and an alarm type. Equality and hash code use only alarmType, so
 * two instances with the same alarm type are equal whatever their other fields hold. A HashSet
 * therefore keeps at most one instance per alarm type.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

import LogicLayer.ThirdProtocol.onvif.OnvifDevice;

import java.util.Date;

public class SubscribeInfo {

	private String subscribeAction;

	private Date terminationTime;

	private Date lastMonterTime;

	private String model;

	private OnvifDevice onvifDevice;


	/**
	 * 报警类型
	 */
	private int alarmType;

	public String getSubscribeAction() {
		return subscribeAction;
	}

	public void setSubscribeAction(String subscribeAction) {
		this.subscribeAction = subscribeAction;
	}

	public Date getTerminationTime() {
		return terminationTime;
	}

	public void setTerminationTime(Date terminationTime) {
		this.terminationTime = terminationTime;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Date getLastMonterTime() {
		return lastMonterTime;
	}

	public void setLastMonterTime(Date lastMonterTime) {
		this.lastMonterTime = lastMonterTime;
	}

	public OnvifDevice getOnvifDevice() {
		return onvifDevice;
	}

	public void setOnvifDevice(OnvifDevice onvifDevice) {
		this.onvifDevice = onvifDevice;
	}

	public SubscribeInfo() {

	}

	/**
	 * Sets only alarmType, which is enough to find an equal entry in a set or map; for example,
	 * new SubscribeInfo(3) equals any stored instance whose alarmType is 3.
	 */
	public SubscribeInfo(int alarmType) {
		this.alarmType = alarmType;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		return (o instanceof SubscribeInfo) && (this.getAlarmType() == ((SubscribeInfo) o).getAlarmType());
	}

	@Override
	public int hashCode() {
		return getAlarmType();
	}
}

/*
 * Holds one door sensor's last state code, its random value and the time of its last open report;
 * state stays unknown until setState runs.
 */
package LogicLayer.SignalManager;

public class DoorSensorState {
	public static final int DOOR_SENSOR_STATE_UNKNOWN = -1;
	public static final int DOOR_SENSOR_STATE_CLOSE = 0;
	public static final int DOOR_SENSOR_STATE_OPEN = 1;
	public static final int DOOR_SENSOR_STATE_OPENTIMEOUT = 2;
	public static final int DOOR_SENSOR_STATE_LOW_POWER = 3;
	
	short randomValue;
	int state = DOOR_SENSOR_STATE_UNKNOWN;
	
	long lastOpenTime;
	
	public void setState(short randomValue, int state) {
		this.randomValue = randomValue;
		this.state = state;
	}
}

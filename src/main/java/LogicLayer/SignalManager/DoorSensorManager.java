/*
 * Tracks each door sensor's last reported state and open time, keyed by device ID. On a periodic
 * tick it turns sensors left open past 70 seconds to closed and reports that through
 * SignalManager, using the sensor's stored room and wall.
 */
package LogicLayer.SignalManager;

import LogicLayer.DeviceManager.IDeviceTaskTicker;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorSensorManager implements IDeviceTaskTicker {
	static final int OPEN_CHECK_TIME = 70000;
	Map<Integer, DoorSensorState> doorSensorsState = new HashMap<Integer, DoorSensorState>();
	public DoorSensorManager() {
	}
	
	public void init(List<SensorApplianceContent> deviceList) {
		for(SensorApplianceContent device : deviceList) {
			DoorSensorState sensorState = new DoorSensorState();
			doorSensorsState.put(device.sensorApplianceId, sensorState);
		}
	}
	
	public DoorSensorState getState(int deviceID) {
		return doorSensorsState.get(deviceID);
	}
	
	/**
	 * Returns false when the new state equals the stored one, so a repeated report is not treated
	 * as a change. An unknown ID gets a fresh entry that starts in the unknown state.
	 */
	public boolean updateState(int deviceID, short randomValue, int state) {
		boolean bRet = true;
		DoorSensorState sensorState = doorSensorsState.get(deviceID);
		if(sensorState==null) {
			sensorState = new DoorSensorState();
		}
		
		if(state == sensorState.state)
			bRet = false;
		
		if(state == DoorSensorState.DOOR_SENSOR_STATE_OPEN) {
			sensorState.lastOpenTime = System.currentTimeMillis();
		}
		sensorState.setState(randomValue, state);
		doorSensorsState.put(deviceID, sensorState);
		return bRet;
	}
	
	public void removeDoorSensorState(int deviceID) {
		doorSensorsState.remove(deviceID);
	}

	@Override
	public void tick(long time) {
		// Acts only in the first 1500 ms of each 20000 ms window. Because time is subtracted from
		// lastOpenTime, it must come from the System.currentTimeMillis clock.
		if(time%20000L < 1500L) {
			for(Map.Entry<Integer, DoorSensorState> aState : doorSensorsState.entrySet()) {
				if(aState.getValue().state ==DoorSensorState.DOOR_SENSOR_STATE_OPEN 
						&& time - aState.getValue().lastOpenTime > OPEN_CHECK_TIME) {
					aState.getValue().state = DoorSensorState.DOOR_SENSOR_STATE_CLOSE;
					SensorApplianceContent content = DatabaseOperate.instance().applianceQueryById(aState.getKey());
					
					SignalManager.instance().handleRcvOperateAfterEvent((short)content.roomType, (short)content.roomId, (short)content.wall, content.sensorApplianceId, 271, (short)502, null );
				}
					
			}
		}
	}
}

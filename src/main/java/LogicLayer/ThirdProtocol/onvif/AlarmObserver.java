/*
 * Handles alarm broadcasts for one camera. Each observer holds a camera id and ignores events for
 * other devices. For its own camera it loads the camera row from the database. When break-in
 * defence is enabled it triggers the defence manager and the smart-link rules, then reports the
 * alarm to the controller. Equality and hash use only the camera id, so java.util.Observable
 * treats two observers for the same camera as one: addObserver skips the duplicate, and
 * deleteObserver removes it by id.
 */
package LogicLayer.ThirdProtocol.onvif;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Trigger.DefenceWarnManager;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;

import java.util.Observable;
import java.util.Observer;

public class AlarmObserver implements Observer {

    private static final String TAG = AlarmObserver.class.getName();

    int cameraId;

    public AlarmObserver(int cameraId){
        this.cameraId = cameraId;

    }

    @Override
    public void update(Observable o, Object arg) {
        // Events that are not AlarmEvent, or that belong to another camera, are ignored.
        if (arg instanceof AlarmEvent && ((AlarmEvent) arg).getDevideId() == cameraId) {
            AlarmEvent alarmEvent = (AlarmEvent) arg;
            Logger.d(TAG, "摄像头:" + alarmEvent.getCameraName() +"在:" + alarmEvent.getEventDate() + "发现侦测：" + (alarmEvent.getEnentType() == 1 ? "运动侦测" : "其他事件"));

            // 处理布防与报警
            DatabaseOperate operate = DatabaseOperate.instance();
            // 查询到摄像头
            SensorApplianceContent sac = operate.sensorApplianceQueryById(alarmEvent.getDevideId());

            // A camera id with no database row ends after the first log line.
            if (sac != null) {
                int roomId = sac.roomId;
                int devID = alarmEvent.getDevideId();
                String roomName = operate.roomTypeName(sac.roomType);

                // 布防
                if (sac.breakInEnable == 1) {
                    // 触发场景玩法
                    DefenceWarnManager.tiggerDevice(roomId, devID, SensorTypeDef.SENSOR_DEV_CAMERA);
                    // 两个参数，主要用于标识不同的事件
                    SmartLinkTrigger.getInstance().handleApplianceSmartLinkRule(devID,
                            522, 8025, 0);
                    // 触发警情
                    int controlID = SystemSetting.getInstance().getCtrlId();
                    // The alarm report uses the controller id from the system settings, plus the
                    // device type and room data from the database row narrowed to short.
                    CmdInterface.instance().reportSignalOperat(controlID,
                            sac.devType, alarmEvent.getDevideId(),
                            (short) sac.roomType, (short) sac.roomId, (short) sac.wall,
                            -1, 0);
                }

                Logger.d("defenceWarning", "摄像头   roomName:" + roomName +" 发现侦测：" + (alarmEvent.getEnentType() == 1 ? "运动侦测" : "其他事件"));
                Logger.fv("defenceWarning 摄像头   roomName:" + roomName +" 发现侦测：" + (alarmEvent.getEnentType() == 1 ? "运动侦测" : "其他事件"));
            }
        }
    }

    /**
     * 摄像头的ID来确定
     * **/
    @Override
    public boolean equals(Object obj) {
        // Matches hashCode, which returns the camera id itself.
        return this == obj || (obj instanceof AlarmObserver &&  this.cameraId == ((AlarmObserver) obj).cameraId);
    }

    @Override
    public int hashCode() {
        return cameraId;
    }

}

/*
 * Turns local control events into node-server commands and reports. handleRecvCtrlEvent reports a
 * received operation, as a plain key signal when there is no state or as a full air-conditioner
 * state when there is one. handleSendCtrlEvent forwards an outgoing command through
 * switchAppliance, and for stateful devices it also broadcasts that the state changed so the
 * control screen can refresh.
 */
package LogicLayer.SignalManager;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.LightController;
import LogicLayer.DataReport.PanelController;
import LogicLayer.Domain.DeviceState;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Intent;

import com.android.turingcatlogic.App;

public class CtrlOprateRptHandler implements ICtrlDevHandler {
    public CtrlOprateRptHandler(){}
    @Override
    public void handleRecvCtrlEvent(short roomType,short roomID,short wallID,int deviceID,int deviceType,short keyType,DeviceState state){
        int controlID = SystemSetting.getInstance().getCtrlId();
        if(state == null){
            // A stateless event is reported with its keyType and a trailing 0.
            CmdInterface.instance().reportSignalOperat(controlID, deviceType, deviceID,
                    roomType, roomID, wallID, keyType, 0);
        } else {
            CmdInterface.instance().reportAirConOperat(controlID, deviceType, deviceID,
                    roomType, roomID, wallID, state);
        }
    }

    @Override
    public void handleSendCtrlEvent(int clientID,int cmdType,short roomID,short wallID,int deviceID,int deviceType,short keyType,DeviceState state,boolean isreport){
        // Commands with cmdType 1 or 2 are forwarded only when isreport is true. Every other
        // cmdType is always forwarded.
        if ((cmdType == 2 || cmdType == 1) && !isreport) {
            // 来源为1或2且无需上报的指令不处理
            return;
        }
        int controlID = clientID;
        if(state == null){//没有空调状态的信号
            boolean isInfrared = true;
            // Switch-panel devices are not sent as key presses here. Only other devices without a
            // state go through the keyType form of switchAppliance.
            if (PanelController.isSwitchPanelDevice(deviceType) == true) {
                isInfrared = false;
            }
            if(isInfrared) {
                CmdInterface.instance().switchAppliance(controlID, roomID, deviceID, deviceType, keyType, null);
            }
                if (LightController.isLightControllerDevice(deviceType) == true) {
               }
        } else{
            // A stateful device is sent as its full JSON state instead of a key type.
            CmdInterface.instance().switchAppliance(controlID,roomID,deviceID,deviceType,state.getJsonObject());
            // 发广播通知控制界面
            Intent intent = new Intent("com.turingcat.ctr.air.state.changed");
            intent.putExtra("deviceId", deviceID);
            App.context.sendBroadcast(intent);
        }
    }

}

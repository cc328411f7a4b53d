/*
 * Static helpers for pairing devices. getBindableDevice picks candidate partners for a device from
 * the local database. bindOrUnbindDevice sends the link to the server and stores the reply
 * locally. The link is symmetric: each device's relateId holds the other's id, or -1 when unbound.
 * The first call updates the given device, and its success callback recurses once for the target
 * with a null target, which ends the chain and shows the toast.
 */
package com.android.turingcat.device.util;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Util.ToastUtils;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.DeviceDictContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataHelper {

    public static List<SensorApplianceContent> getBindableDevice(SensorApplianceContent mSensorApplianceContent) {
        List<SensorApplianceContent> list = new ArrayList<SensorApplianceContent>();
        // Switch panels only pair with switch panels from getRoomSwitchPanel(0), excluding the
        // device itself and any panel already bound (relateId >= 0).
        if (PanelController.isSwitchPanelDevice(mSensorApplianceContent.type)) {
            List<SensorApplianceContent> listSwitchPanel = DatabaseOperate.instance().getRoomSwitchPanel(0);
            int size = listSwitchPanel.size();
            for (int i=0; i<size; i++) {
                SensorApplianceContent temp = listSwitchPanel.get(i);
                if (temp.sensorApplianceId != mSensorApplianceContent.sensorApplianceId && temp.relateId < 0) {
                    list.add(temp);
                }
            }
        } else if (mSensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
            // Smart outlets take the room's devices from deviceQueryWithoutSmartOutlet, then drop
            // those whose dictionary entry has advisePlugin 0; types with no entry are kept.
            list = DatabaseOperate.instance().deviceQueryWithoutSmartOutlet(mSensorApplianceContent.roomId,
                    -1);
            List<SensorApplianceContent> rmList = new ArrayList<SensorApplianceContent>();
            for (SensorApplianceContent item : list) {
                DeviceDictContent deviceDictContent = DatabaseOperate.instance()
                        .deviceDictDetailQuery(item.type);
                if (deviceDictContent != null
                        && deviceDictContent.advisePlugin == 0) {
                    rmList.add(item);
                }
            }
            // Removal is collected in rmList and applied after the loop, since removing inside the
            // for-each would throw ConcurrentModificationException.
            list.removeAll(rmList);
        } else {
            list = DatabaseOperate.instance().deviceQuery(
                    mSensorApplianceContent.roomId, -1,
                    131, -1);
        }
        return list;
    }

    public static void bindOrUnbindDevice(final boolean isbind,
            final SensorApplianceContent device,
            final SensorApplianceContent targetDevice) {

        // With a null target this is the second leg, so the device's relateId is sent exactly as
        // the first leg set it.
        if (targetDevice != null) {
            device.relateId = isbind ? targetDevice.sensorApplianceId : -1;
        }

        CtrlSettingCmdInterface.instance().modifyDevice(device, new MyCallbackHandler() {
            @Override
            public boolean handleCallBack(short cmdId, JSONObject jsonObj) {
                super.handleCallBack(cmdId, jsonObj);
                if (isSuccess(jsonObj)) {
                    // The server reply is parsed into a new record and saved, so the database
                    // stores what the server returned rather than the local object.
                    SensorApplianceContent mSACTempNeedBind = new SensorApplianceContent(jsonObj);
                    DatabaseOperate.instance().applianceUpdate(mSACTempNeedBind);
                    if (targetDevice == null) {
                        ToastUtils
                                .getInstance()
                                .showToast(
                                        App.context,
                                        isbind ? R.string.bind_device_success
                                                : R.string.unbind_device_success);
                    } else {
                        // Example: binding device 5 to target 9 first sends 5 with relateId 9,
                        // then on success sends 9 with relateId 5. Unbinding sets both to -1. The
                        // toast only appears after the second reply.
                        targetDevice.relateId = isbind ? device.sensorApplianceId
                                : -1;
                        bindOrUnbindDevice(isbind, targetDevice, null);
                    }
                }
                return true;
            }
        });
    }
}

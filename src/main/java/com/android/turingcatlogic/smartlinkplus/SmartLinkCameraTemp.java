/*
 * Sends a camera action to a device by action code, and is reached through a lazily created shared
 * instance. The start action goes out as a broadcast intent carrying the camera id. Snapshot,
 * record start and record stop go straight to OnvifDeviceUtil. Codes that match no case are
 * ignored.
 */
package com.android.turingcatlogic.smartlinkplus;

import LogicLayer.ThirdProtocol.onvif.OnvifDeviceUtil;

import android.content.Intent;
import android.os.Process;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.smartlinkplus.factor.SmartLinkFactorTask;

public class SmartLinkCameraTemp {
    /**
     * Volatile so that a thread reading the field outside the lock sees a fully constructed
     * instance.
     */
    private static volatile SmartLinkCameraTemp mSmartLinkCameraTemp;

    private SmartLinkCameraTemp() {
    }

    public static SmartLinkCameraTemp getInstance() {

        // Double-checked locking: only the first calls take the class lock, and the inner check
        // stops two racing threads from both constructing.
        if (mSmartLinkCameraTemp == null) {
            synchronized (SmartLinkCameraTemp.class) {
                if (mSmartLinkCameraTemp == null) {
                    mSmartLinkCameraTemp = new SmartLinkCameraTemp();
                }
            }
        }
        return mSmartLinkCameraTemp;
    }

    /***
     * 控制摄像机
     *
     * @param type     控制类型
     * @param cameraId 摄像机ID
     */
    public void controllCamera(int cameraId, int type) {
        // Arguments arrive as (cameraId, type); a type with no matching case reaches default and
        // does nothing.
        switch (type) {
            case SmartLinkFactorTask.SL_TASK_CAMERA_START: //打开摄像机
                Intent intent = new Intent("com.turingcat.ctrl.start.camera");
                intent.putExtra("deviceId", cameraId);
                // The receiver gets the id under the "deviceId" extra, and the broadcast is sent
                // as the current process's user.
                App.context.sendBroadcastAsUser(intent, Process.myUserHandle());
                break;
            case SmartLinkFactorTask.SL_TASK_CAMERA_SNAP_SHOT: //拍照
                OnvifDeviceUtil.downLoadsnapshotImg(cameraId);
                break;
            case SmartLinkFactorTask.SL_TASK_CAMERA_RECORD_START: //开始录像
                OnvifDeviceUtil.startRecord(cameraId);
                break;
            case SmartLinkFactorTask.SL_TASK_CAMERA_RECORD_END: //停止录像
                OnvifDeviceUtil.stopRecord(cameraId);
                break;
            default:
                break;
        }

    }
}

package com.android.turingcatlogic.smartlinkplus.strategy;

import Communication.log.Logger;

import com.android.turingcatlogic.smartlinkplus.factor.SmartLinkFactorTrigger;

import java.util.HashMap;

/**
 * \if ENGLISH_DOC
 * @brief
 * Class manager which used for singleton to ensure that only one instance.
 * \endif
 */
public class StatusControllerMgr
{
    private static volatile  StatusControllerMgr sStatusControllerMgr;
    /**
     * Maps device ID to control status code. It is created in getInstance together with the
     * instance, so access must go through getInstance.
     */
    private static HashMap<Integer, Integer> sStatusControllerBeanHashMap;

    private StatusControllerMgr(){}

    /**
     * \if ENGLISH_DOC
     * @brief
     * Get instance of StatusControllerMgr,double check lock.
     * \else
     * @brief
     * 双重检验锁，获取StatusControllerMgr实例。
     * \endif
     */
    public static StatusControllerMgr getInstance()
    {
        if(sStatusControllerMgr == null)
        {
            synchronized(StatusControllerMgr.class)
            {
                if(sStatusControllerMgr == null)
                {
                    sStatusControllerBeanHashMap = new HashMap<>();
                    sStatusControllerMgr = new StatusControllerMgr();
                }
            }
        }

        return sStatusControllerMgr;
    }

    /**
     * \if ENGLISH_DOC
     * Used for get control status code of appliance.
     * @return Current appliance status.
     * \else
     * 用于获取家电当前的策略控制状态码
     * @return 根据deviceId得到当前的策略控制状态码
     * \endif
     */
    public int getStatusControllerCode(int deviceID)
    {
        // default status code when none has been set for the device
        int statusID = SmartLinkFactorTrigger.SK_STATUS_CONTROLLER_ACTION_A;

        // Values always come from an int, so get() here never yields null.
        if(sStatusControllerBeanHashMap.containsKey(deviceID))
        {
            statusID = sStatusControllerBeanHashMap.get(deviceID);
        }

        Logger.d("getStatusControllerCode:deviceID=" + deviceID + ";statusID=" + statusID);
        return statusID;
    }

    /**
     * \if ENGLISH_DOC
     * Used for set control status code of appliance.
     * \else
     * 用于设置当前家电的设备状态码
     * \endif
     */
    public void setStatusControllerCode(int deviceID, int statusID)
    {
        // Overwrites any earlier code for the device.
        sStatusControllerBeanHashMap.put(deviceID, statusID);

        Logger.d("setStatusControllerCode:deviceID=" + deviceID + ";statusID=" + statusID);
    }

    /**
     * \if ENGLISH_DOC
     * Used for remove control status code of appliance.
     * @param deviceID current device ID
     * \else
     * 用于移除指定家电的策略状态
     * @param deviceID 当前设备ID
     * \endif
     */
    public void removeStatusControllerCode(int deviceID)
    {
        // After removal, getStatusControllerCode returns the default again. Does nothing if the
        // device has no code.
        sStatusControllerBeanHashMap.remove(deviceID);
    }
}

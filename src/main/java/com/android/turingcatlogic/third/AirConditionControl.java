/*
 * Drives an air conditioner on the frame path of AbstractBaseControl. The payload is loaded once,
 * either from this appliance's saved preferences or from the default string. Each command then
 * edits a few bytes of it in place, and the base class frames and sends the whole array. Edits
 * stay in the array, so each command builds on the ones before it.
 */
package com.android.turingcatlogic.third;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class AirConditionControl extends AbstractBaseControl {
    private static final int AIR_CONDITION_TYPE = 0xAC;
    private static final String DEFAULT_ON =
        "40,43,2a,e5,7a,7f,00,30,00,18,00,00,00,00,00,00,00,00,00,80,00,00,00,21,94";

    // 读取该设备保存的控制数据，没有则使用默认数据
    public AirConditionControl(SensorApplianceContent appliance) {
        SharedPreferences sService = PreferenceManager.getDefaultSharedPreferences(App.context);
        // The key is the fixed prefix followed by the appliance id. The stored string needs at
        // least four tokens, because bytes 1 to 3 are edited.
        String temp = sService.getString("key_mideacontrol_data" + appliance.sensorApplianceId, "");
        if ("".equals(temp)) {
            temp = DEFAULT_ON;
        }
        this.data = handleDataString(temp);
    }


    @Override
    byte getType() {
        return (byte)AIR_CONDITION_TYPE;
    }

    @Override
    boolean setControlData(int type) {
        boolean findCommand = true;
        switch (type) {
            case 501:
                // 501 sets bit 0 of byte 1 and 502 clears that bit; the other bits keep their
                // values.
                data[1] = (byte)(data[1] | 0x01);
                break;
            case 502:
                data[1] = (byte)(data[1] & 0xFE);
                break;
            case 205:
                // 205 and 204 keep the low five bits of byte 2 and replace the top three bits with
                // binary 100 and 010. For example, 0x37 becomes 0x97 under 205 and 0x57 under 204.
                data[2] = (byte)((data[2] & 0x1F) | 0x80);
                break;
            case 204:
                data[2] = (byte)((data[2] & 0x1F) | 0x40);
                break;
            case 203:
                // Recognised but edits nothing, so the current payload is framed and sent as it
                // is.
                break;
            case 210:
                // Adds to the low five bits only and stops at their maximum, so the mode bits
                // are kept.
                if ((data[2] & 0x1F) != 0x1F) {
                    data[2] = (byte)(data[2] + 1);
                }
                break;
            case 211:
                data[2] = (byte)(data[2] - 1);
                break;
            case 208:
                // Commands 208, 209, 214, 216 and 215 each overwrite byte 3 with a fixed value.
                data[3] = (byte)0x66;
                break;
            case 209:
                data[3] = (byte)0xE6;
                break;
            case 214:
                data[3] = (byte)0xd0;
                break;
            case 216:
                data[3] = (byte)0xa8;
                break;
            case 215:
                data[3] = (byte)0xbc;
                break;
            default:
                // Not recognised, so generateData returns null and nothing is sent.
                findCommand = false;
                break;
        }
        return findCommand;
    }

}

package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 小烤箱控制器：只有开（501）与关（502），以控制帧经传输层发给设备（params[0] 是设备 id）。
 * 控制数据第 0 字节是命令 0x01（开关），第 1 字节是开关状态，最后一字节是 CRC8。
 */
public class SmallOvenControl extends AbstractBaseControl {
    private static final int SMALL_OVEN_TYPE = 0xB4;

    public SmallOvenControl(SensorApplianceContent appliance) {
        this.data = new byte[] {0x01, 0x00, 0x00};
    }

    @Override
    byte getType() {
        return (byte) SMALL_OVEN_TYPE;
    }

    @Override
    boolean setControlData(int type) {
        boolean findCommand = true;
        switch (type) {
            case 501:
                data[1] = 0x01;
                break;
            case 502:
                data[1] = 0x00;
                break;
            default:
                findCommand = false;
                break;
        }
        return findCommand;
    }
}

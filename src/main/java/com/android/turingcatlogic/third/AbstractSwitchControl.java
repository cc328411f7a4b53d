/*
 * Shares one three-byte control payload among on/off controllers: each subclass passes only its
 * type byte, and setControlData sets byte 1 for command 501 or 502.
 */
package com.android.turingcatlogic.third;

/**
 * 只有开（501）与关（502）的设备控制器，以控制帧经传输层发给设备（params[0] 是设备 id）。
 * 控制数据第 0 字节是命令 0x01（开关），第 1 字节是开关状态，最后一字节是 CRC8。
 */
abstract class AbstractSwitchControl extends AbstractBaseControl {
    private final byte type;

    AbstractSwitchControl(int type) {
        this.type = (byte) type;
        // Byte 2 is left at 0 here and is not written by this class.
        this.data = new byte[] {0x01, 0x00, 0x00};
    }

    @Override
    byte getType() {
        return type;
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
                // Any other command leaves the data unchanged and returns false.
                findCommand = false;
                break;
        }
        return findCommand;
    }
}

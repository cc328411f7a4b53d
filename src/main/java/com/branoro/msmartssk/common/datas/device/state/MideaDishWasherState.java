/*
 * Models one dishwasher's state in both directions. fromBytes and fromUartData parse a device
 * status frame into the getter fields, while the setters and assemblyUart build a command body for
 * a single property. Each setter writes a five-byte body whose first byte selects the property (0
 * power, 1 appointment, 2 program, 3 extra, 4 area, 5 start or pause, 6 stop, 7 lock) and whose
 * second byte carries the value; getBytes hands that body out and re-arms the setters.
 * assemblyUart builds the same kind of body from name/value maps and wraps it in a UART frame, or
 * builds a query frame for a "read" value. compare reports whether two states differ in the
 * compared fields.
 */
package com.branoro.msmartssk.common.datas.device.state;

import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.List;
import java.util.Map;

/**
 * MideaDishWasherState 洗碗机状态
 */
public class MideaDishWasherState extends DataDeviceState {


    public final static byte POWER_OFF = 0;
    // 工作状态
    public final static byte WORKSTATUS_PAUSE = 0;
    public final static byte WORKSTATUS_START = 1;
    public final static byte WORKSTATUS_STOP = 2;
    // 程序
    public final static byte PROGRAM_NEUTRAL = 0;
    public final static byte PROGRAM_AUTO = 1;//智洗
    public final static byte PROGRAM_STRENGTHEN_WASH = 2;//强力
    public final static byte PROGRAM_STANDARD_WASH = 3;//标准
    public final static byte PROGRAM_ECO_WASH = 4;//节能洗
    public final static byte PROGRAM_GLASS_WASH = 5;//玻璃洗
    public final static byte PROGRAM_NINETY_WASH = 6;//90度
    public final static byte PROGRAM_FAST_WASH = 7;//快洗
    public final static byte PROGRAM_PRESHOOT_WASH = 8;
    // 区域模式
    public final static byte AREA_UP = 1;
    public final static byte AREA_DOWN = 2;
    public final static byte AREA_ALTERNATE = 3;
    // 附加功能
    public final static byte EXTRA_NONE = 0;
    public final static byte EXTRA_STRENGTHEN_DRY = 1;
    public final static byte EXTRA_POWER_SAVING = 2;
    public final static byte EXTRA_QUICKEN = 3;
    public final static byte EXTRA_STRENGTREN_WASH = 4;
    public final static byte EXTRA_SOAK = 5;
    /**
     * EXTRA_SOAK and EXTRA_DEGERMING share the value 5, and EXTRA_PRE_WASH and EXTRA_SELFCLEANING
     * share 6, so a parsed extra byte of 5 or 6 matches two names each.
     */
    public final static byte EXTRA_DEGERMING = 5;
    public final static byte EXTRA_PRE_WASH = 6;
    public final static byte EXTRA_SELFCLEANING = 6;
    public final static byte EXTRA_HALF_LOAD = 7;
    // 运行状态
    public final static byte RUNNING_STATE_RUNNING = 1;
    public final static byte RUNNING_STATE_RUNNING_PAUSE = 2;
    public final static byte RUNNING_STATE_STANDBY = 3;
    public final static byte RUNNING_STATE_RUNNING_ERROR = 4;
    //锁
    public final static byte LOCK_ON = 0x01;
    public final static byte LOCK_OFF = 0x00;
    /**
     * fromBytes stores POWER_ON for any non-zero status byte, so power only reads back as 0 or 1.
     */
    public final static byte POWER_ON = 1;
    // 电源状态
    private byte power;
    private byte workStatus;
    private byte program;
    private byte area;
    /**
     * Command body built by the most recent setter; it is null until a setter runs, and getBytes
     * returns this array itself.
     */
    private byte[] msgBody;
    private byte extra;
    private byte lock;
    private byte appointHour;
    private byte appointMin;
    /**
     * fromBytes derives this from the status byte and the work-status bit; it keeps its previous
     * value, 0 on a new object, when no rule matches.
     */
    private byte runningState;
    /**
     * Set by setPower, setWorkStatus, setProgram, setArea, setExtra, setLock and setAppointTime, and cleared only
     * by getBytes(). A second such setter before getBytes() throws, because the device takes one
     * property per command.
     */
    private boolean mykey; // I just want to do one time at one update
    /**
     * Filled by fromBytes only for transfer types 2, 3 and 4; other types leave its previous
     * value.
     */
    private byte leftMinutes;

    /**
     * getter and setter methods
     */
    public byte getPower() {
        return power;
    }

    /**
     * Like every setter, this only builds msgBody: the power field and its getter keep the last
     * parsed value until fromBytes runs again.
     */
    public void setPower(byte power) throws Exception {
        if (mykey) {
            throw new Exception("出错了，不能设置多个属性");
        }
        mykey = true;
        msgBody = new byte[5];
        msgBody[0] = 0;
        msgBody[1] = power;

    }

    public byte getWorkStatus() {
        return workStatus;
    }

    public byte getRunningState() {
        return runningState;
    }

    public void setWorkStatus(byte workStatus) throws Exception {
        if (mykey) {
            throw new Exception("出错了，不能设置多个属性");
        }
        mykey = true;
        msgBody = new byte[5];
        // Stop uses its own selector 6 and no value byte, while pause and start share selector 5
        // and differ in the value; for example, WORKSTATUS_START gives {5, 1, 0, 0, 0}.
        if (workStatus == WORKSTATUS_STOP) {
            msgBody[0] = 6;
        } else {
            msgBody[0] = 5;
            msgBody[1] = workStatus;
        }
    }

    public byte getProgram() {
        return program;
    }

    public void setProgram(byte program) throws Exception {
        if (mykey) {
            throw new Exception("出错了，不能设置多个属性");
        }
        mykey = true;
        msgBody = new byte[5];
        msgBody[0] = 2;
        msgBody[1] = program;
    }

    public byte getArea() {
        return area;
    }

    public void setArea(byte area) throws Exception {
        if (mykey) {
            throw new Exception("出错了，不能设置多个属性");
        }
        mykey = true;
        msgBody = new byte[5];
        msgBody[0] = 4;
        msgBody[1] = area;
    }

    public byte getExtra() {
        return extra;
    }

    public void setExtra(byte extra) throws Exception {
        if (mykey) {
            throw new Exception("出错了，洗碗机是单状态设备，不能一次设置多个属性");
        }
        mykey = true;
        msgBody = new byte[5];
        msgBody[0] = 3;
        msgBody[1] = extra;
    }

    public byte getLock() {
        return lock;
    }

    public void setLock(byte lock) throws Exception {
        if (mykey) {
            throw new Exception("出错了，洗碗机是单状态设备，不能一次设置多个属性");
        }
        mykey = true;
        msgBody = new byte[5];
        msgBody[0] = 7;
        msgBody[1] = lock;
    }

    public byte getAppointHour() {
        return appointHour;
    }

    public void setAppointTime(byte hour, byte min) throws Exception {
        if (mykey) {
            throw new Exception("出错了，洗碗机是单状态设备，不能一次设置多个属性");
        }
        mykey = true;
        msgBody = new byte[5];
        // Selector 1 is the only one with two value bytes, hour at index 1 and minute at index 2;
        // for example, 2 h 30 min gives {1, 2, 30, 0, 0}.
        msgBody[0] = 1;
        msgBody[1] = hour;
        msgBody[2] = min;
    }

    public byte getAppointMin() {
        return appointMin;
    }

    public byte getLeftMinutes() {
        return leftMinutes;
    }

    public MideaDishWasherState() {
        deviceType = (byte) 0xe1;
        requestType = 0x65;
    }

    @Override
    public int compare(DataDeviceState dataDeviceState) {
        // Returns 2 for a null argument or a different class, 1 at the first differing field among
        // power, work status, program, area, extra and lock, and 0 otherwise. Running state,
        // appointment time and remaining minutes are not compared.
        if (dataDeviceState == null || !dataDeviceState.getClass().equals(getClass())) {
            return 2;
        }
        if (this.power != ((MideaDishWasherState) dataDeviceState).power) {
            return 1;
        }
        if (this.workStatus != ((MideaDishWasherState) dataDeviceState).workStatus) {
            return 1;
        }
        if (this.program != ((MideaDishWasherState) dataDeviceState).program) {
            return 1;
        }
        if (this.area != ((MideaDishWasherState) dataDeviceState).area) {
            return 1;
        }
        if (this.extra != ((MideaDishWasherState) dataDeviceState).extra) {
            return 1;
        }
        if (this.lock != ((MideaDishWasherState) dataDeviceState).lock) {
            return 1;
        }
        return 0;
    }

    @Override
    public byte[] getBytes() {
        // Clearing the flag here is what allows the next setter; calling this twice in a row
        // returns the same array both times.
        mykey = false;
        return msgBody;
    }

    @Override
    public void fromBytes(byte[] data, int transferType) {
        // A null frame, or one of 26 bytes or fewer, leaves every field unchanged; a longer frame
        // is read only at indexes 1 to 8.
        if (data == null || data.length <= 26) {
            return;
        }
        if (data[1] == 0) {
            this.power = POWER_OFF;
        } else {
            this.power = POWER_ON;
        }
        //后面逻辑有点复杂，多个判断按top-down原则执行
        this.program = data[2];
        this.extra = data[3];
        this.area = data[4];
        // Byte 5 packs two flags, bit 4 (mask 16) for the lock and bit 3 (mask 8) for the work
        // status, each shifted down to 0 or 1; for example, 0x18 gives lock 1 and work status 1.
        this.lock = (byte) ((data[5] & 16) >> 4);
        this.workStatus = (byte) ((data[5] & 8) >> 3);
        // The branches below are tried top-down, and status byte 3 splits on the work-status bit
        // parsed just above; for example, status 3 with bit 3 clear gives
        // RUNNING_STATE_RUNNING_PAUSE. Any other status byte leaves runningState as it was.
        if (transferType == 3 || transferType == 2 || transferType == 4) {
            if (data[1] == 1) {
                this.runningState = RUNNING_STATE_STANDBY;
            } else if (data[1] == 3 && this.workStatus == 1) {
                this.runningState = RUNNING_STATE_RUNNING;
            } else if (data[1] == 3 && this.workStatus == 0) {
                this.runningState = RUNNING_STATE_RUNNING_PAUSE;
            } else if (data[1] == 4) {
                this.runningState = RUNNING_STATE_RUNNING_ERROR;
            }
            this.leftMinutes = data[6];
        }
        this.appointHour = data[7];
        this.appointMin = data[8];
    }

    public static MideaDishWasherState fromUartData(UartDataFormat uartData) {
        if (uartData == null) {
            return null;
        } else {
            // The frame's message type code becomes the transfer type, which decides whether
            // fromBytes reads the running state and remaining minutes.
            int transferType = uartData.messageTypeCode;
            MideaDishWasherState dishWasherState = new MideaDishWasherState();
            // A null or too-short message still returns a new object, with its fields left at
            // their zero defaults, not null.
            dishWasherState.fromBytes(uartData.message, transferType);
            return dishWasherState;
        }
    }

    @Override
    public byte[] assemblyUart(List<Map<String, Object>> argList) {
        UartDataFormat uartData = new UartDataFormat();
        // Only the device type is set before the loop; if the list is null or has no recognised
        // entry, the frame is built with the message and type code left unset here.
        uartData.deviceType = deviceType;
        if (argList != null) {
            // 洗碗机是单状态设备，只处理第一个可识别的属性
            for (Map<String, Object> arg : argList) {
                String propertyName = (String) arg.get("name");
                String propertyValue = (String) arg.get("value");
                // A value of "read" in any letter case wins over the property name and returns a
                // query frame with type code 3 at once.
                if (propertyValue != null && propertyValue.toLowerCase().equals("read")) {
                    uartData.message = getQueryMessage();
                    uartData.messageTypeCode = 3;
                    return uartData.toBytes();
                } else if ("power".equals(propertyName)) {
                    uartData.message = new byte[5];
                    uartData.message[0] = 0;
                    uartData.messageTypeCode = 2;
                    // An unrecognised value string still sends the selector with the value byte
                    // left 0; the program, area, extra and lock branches behave the same way.
                    if ("POWER_ON".equals(propertyValue)) {
                        uartData.message[1] = POWER_ON;
                    } else if ("POWER_OFF".equals(propertyValue)) {
                        uartData.message[1] = POWER_OFF;
                    }
                    break;
                } else if ("program".equals(propertyName)) {
                    uartData.message = new byte[5];
                    uartData.message[0] = 2;
                    uartData.messageTypeCode = 2;
                    if ("PROGRAM_AUTO".equals(propertyValue)) {
                        uartData.message[1] = PROGRAM_AUTO;
                    } else if ("PROGRAM_STRENGTHEN_WASH".equals(propertyValue)) {
                        uartData.message[1] = PROGRAM_STRENGTHEN_WASH;
                    } else if ("PROGRAM_STANDARD_WASH".equals(propertyValue)) {
                        uartData.message[1] = PROGRAM_STANDARD_WASH;
                    } else if ("PROGRAM_ECO_WASH".equals(propertyValue)) {
                        uartData.message[1] = PROGRAM_ECO_WASH;
                    } else if ("PROGRAM_GLASS_WASH".equals(propertyValue)) {
                        uartData.message[1] = PROGRAM_GLASS_WASH;
                    } else if ("PROGRAM_NINETY_WASH".equals(propertyValue)) {
                        uartData.message[1] = PROGRAM_NINETY_WASH;
                    } else if ("PROGRAM_FAST_WASH".equals(propertyValue)) {
                        uartData.message[1] = PROGRAM_FAST_WASH;
                    } else if ("PROGRAM_SOAK_WASH".equals(propertyValue) || "PROGRAM_PRESHOOT_WASH".equals(propertyValue)) {
                        uartData.message[1] = PROGRAM_PRESHOOT_WASH;
                    }
                    break;
                } else if ("workStatus".equals(propertyName)) {
                    uartData.message = new byte[5];
                    uartData.messageTypeCode = 2;
                    // In this branch the value also chooses the selector, so an unrecognised value
                    // leaves all five bytes 0.
                    if ("WORKSTATUS_STOP".equals(propertyValue)) {
                        uartData.message[0] = 6;
                        uartData.message[1] = WORKSTATUS_STOP;
                    } else if ("WORKSTATUS_PAUSE".equals(propertyValue)) {
                        uartData.message[0] = 5;
                        uartData.message[1] = WORKSTATUS_PAUSE;
                    } else if ("WORKSTATUS_START".equals(propertyValue)) {
                        uartData.message[0] = 5;
                        uartData.message[1] = WORKSTATUS_START;
                    }
                    break;
                } else if ("area".equals(propertyName)) {
                    uartData.message = new byte[5];
                    uartData.message[0] = 4;
                    uartData.messageTypeCode = 2;
                    if ("AREA_ALTERNATE".equals(propertyValue)) {
                        uartData.message[1] = AREA_ALTERNATE;
                    } else if ("AREA_UP".equals(propertyValue)) {
                        uartData.message[1] = AREA_UP;
                    } else if ("AREA_DOWN".equals(propertyValue)) {
                        uartData.message[1] = AREA_DOWN;
                    }
                    break;
                } else if ("extra".equals(propertyName)) {
                    uartData.message = new byte[5];
                    uartData.message[0] = 3;
                    uartData.messageTypeCode = 2;
                    if ("EXTRA_HALF_LOAD".equals(propertyValue)) {
                        uartData.message[1] = EXTRA_HALF_LOAD;
                    } else if ("EXTRA_POWER_SAVING".equals(propertyValue)) {
                        uartData.message[1] = EXTRA_POWER_SAVING;
                    } else if ("EXTRA_PRE_WASH".equals(propertyValue)) {
                        uartData.message[1] = EXTRA_PRE_WASH;
                    } else if ("EXTRA_QUICKEN".equals(propertyValue)) {
                        uartData.message[1] = EXTRA_QUICKEN;
                    } else if ("EXTRA_SOAK".equals(propertyValue)) {
                        uartData.message[1] = EXTRA_SOAK;
                    } else if ("EXTRA_STRENGTHEN_DRY".equals(propertyValue)) {
                        uartData.message[1] = EXTRA_STRENGTHEN_DRY;
                    } else if ("EXTRA_STRENGTREN_WASH".equals(propertyValue)) {
                        uartData.message[1] = EXTRA_STRENGTREN_WASH;
                    }
                    break;
                } else if ("lock".equals(propertyName)) {
                    uartData.message = new byte[5];
                    uartData.message[0] = 7;
                    uartData.messageTypeCode = 2;
                    if ("LOCK_ON".equals(propertyValue)) {
                        uartData.message[1] = LOCK_ON;
                    } else if ("LOCK_OFF".equals(propertyValue)) {
                        uartData.message[1] = LOCK_OFF;
                    }
                    break;
                }
            }
        }
        // Reached after a break, or when no entry matched; every matched control branch above sets
        // type code 2.
        return uartData.toBytes();
    }

}

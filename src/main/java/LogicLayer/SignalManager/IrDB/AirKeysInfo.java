/*
 * Holds one air conditioner's key state as public fields, converts it to and from DeviceState, and
 * applies key presses to it. setKeyType is the main entry: it records the key, then changes one
 * field according to the key code. Temperature is clamped through setTemperatureBtn, and stable,
 * the constant-temperature target, is kept in step. stableChangeFlag marks that a key changed
 * stable; AirConStatusManager clears it when it stores a copy.
 */
package LogicLayer.SignalManager.IrDB;

import LogicLayer.Domain.DeviceState;

import java.io.Serializable;

/**
 * 空调按键状态（airkey表的一行），switchBtn 0 开 1 关，stable 大于0时为恒温目标温度
 */
public class AirKeysInfo implements Serializable {
    public static final int MIN_TEMPERATURE = 16;
    public static final int MAX_TEMPERATURE = 30;
    public static final int DEFAULT_TEMPERATURE = 26;

    public int applianceID;
    public int roomID;
    public String modelID;
    public float stable;
    public boolean stableChangeFlag;
    public int keyValue;
    /**
     * These defaults give a new object the off state (switchBtn 1), mode 1 and 26 degrees, which
     * AirConStatusManager uses for devices it has no row for.
     */
    public int switchBtn = 1;
    public int modeBtn = 1;
    public int temperatureBtn = DEFAULT_TEMPERATURE;
    public int windSpeedBtn;
    public int windDirectBtn;

    public AirKeysInfo() {
    }

    public AirKeysInfo(DeviceState state) {
        switchBtn = state.onOff;
        modeBtn = state.mode;
        windSpeedBtn = state.windSpeed;
        windDirectBtn = state.windDirection;
        temperatureBtn = state.tempreature;
        keyValue = state.keyType;
        // NaN becomes 0 so the stable > 0.1 test in setKeyType reads it as constant temperature
        // off.
        stable = Float.isNaN(state.stable) ? 0 : state.stable;
    }

    /**
     * Copies every field, so later changes to the copy leave the source untouched.
     */
    public AirKeysInfo(AirKeysInfo info) {
        applianceID = info.applianceID;
        roomID = info.roomID;
        modelID = info.modelID;
        stable = info.stable;
        stableChangeFlag = info.stableChangeFlag;
        keyValue = info.keyValue;
        switchBtn = info.switchBtn;
        modeBtn = info.modeBtn;
        temperatureBtn = info.temperatureBtn;
        windSpeedBtn = info.windSpeedBtn;
        windDirectBtn = info.windDirectBtn;
    }

    public void setKeyType(int keyType, int value) {
        // Widens to float so both overloads share one switch.
        setKeyType(keyType, (float) value);
    }

    /**
     * 按键改变状态：501开 502关；204制冷 205制热 220-224模式0-4；208定向 209扫风；
     * 214/215/216/217 风速3/2/1/0；210/211 温度，value大于0时为目标温度，否则加减1；
     * 218 开恒温（value大于0时为恒温值，否则取当前温度）；219 关恒温
     */
    public void setKeyType(int keyType, float value) {
        // The key is recorded even when the switch does not recognise it; unknown keys change
        // nothing else.
        keyValue = keyType;
        switch (keyType) {
            case 501:
                switchBtn = 0;
                break;
            case 502:
                switchBtn = 1;
                break;
            case 204:
                modeBtn = 1;
                break;
            case 205:
                modeBtn = 4;
                break;
            case 220:
            case 221:
            case 222:
            case 223:
            case 224:
                // Maps 220 to 224 onto modes 0 to 4, so 221 and 204 both give mode 1, and 224 and
                // 205 both give mode 4.
                modeBtn = keyType - 220;
                break;
            case 208:
                windDirectBtn = 4;
                break;
            case 209:
                windDirectBtn = 0;
                break;
            case 214:
                windSpeedBtn = 3;
                break;
            case 215:
                windSpeedBtn = 2;
                break;
            case 216:
                windSpeedBtn = 1;
                break;
            case 217:
                windSpeedBtn = 0;
                break;
            case 210:
            case 211:
                if (value > 0) {
                    setTemperatureBtn(value);
                } else {
                    // Stepping goes through the clamp, so 30 plus 1 stays 30 and 16 minus 1 stays
                    // 16.
                    setTemperatureBtn(temperatureBtn + (keyType == 210 ? 1 : -1));
                }
                // While constant temperature is on, the target follows the new setting: value when
                // given, otherwise the stepped temperature.
                if (stable > 0.1) {
                    stable = value > 0 ? value : temperatureBtn;
                    stableChangeFlag = true;
                }
                break;
            case 218:
                stable = value > 0 ? value : temperatureBtn;
                // stable itself is not clamped: value 32.4 leaves stable at 32.4 while
                // temperatureBtn becomes 30.
                setTemperatureBtn(stable);
                stableChangeFlag = true;
                break;
            case 219:
                stable = 0;
                stableChangeFlag = true;
                break;
            default:
                break;
        }
    }

    /**
     * 四舍五入并限定在16到30度
     */
    public void setTemperatureBtn(float temperature) {
        // Math.round rounds half up, so 25.5 gives 26 and 15.4 gives 15, which the clamp then
        // raises to 16.
        int t = Math.round(temperature);
        temperatureBtn = Math.max(MIN_TEMPERATURE, Math.min(MAX_TEMPERATURE, t));
    }

    public int getTemperature() {
        return temperatureBtn;
    }

    public DeviceState toDeviceState() {
        return new DeviceState(switchBtn, modeBtn, windSpeedBtn, windDirectBtn, temperatureBtn, keyValue, stable);
    }

    public String toPrintString() {
        return "AirKeysInfo{applianceID=" + applianceID + ", roomID=" + roomID + ", modelID=" + modelID
                + ", switch=" + switchBtn + ", mode=" + modeBtn + ", temperature=" + temperatureBtn
                + ", windSpeed=" + windSpeedBtn + ", windDirect=" + windDirectBtn + ", key=" + keyValue
                + ", stable=" + stable + "}";
    }
}

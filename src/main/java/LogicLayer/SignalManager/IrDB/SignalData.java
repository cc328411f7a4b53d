/*
 * Holds one learned key signal with the raw bytes received for it. The ID from makeID joins model
 * and key, so each model keeps at most one row per key.
 */
package LogicLayer.SignalManager.IrDB;

import java.io.Serializable;

/**
 * 学习到的一个按键信号（signals表的一行），data为收到的原始信号
 */
public class SignalData implements Serializable {
    public String id;
    public int signalType;
    public int deviceType;
    public String modelID;
    public int keyType;
    public byte[] data;
    public int onOffEqualFlag;

    public SignalData() {
    }

    public SignalData(String modelID, int deviceType, int keyType, int signalType, byte[] data) {
        this.id = makeID(modelID, keyType);
        this.modelID = modelID;
        this.deviceType = deviceType;
        this.keyType = keyType;
        this.signalType = signalType;
        this.data = data;
    }

    /**
     * 一个型号的一个按键只存一条
     */
    public static String makeID(String modelID, int keyType) {
        // Example: model "1000001" with key 501 gives "1000001_501".
        return modelID + "_" + keyType;
    }

    public byte[] getData() {
        return data;
    }
}

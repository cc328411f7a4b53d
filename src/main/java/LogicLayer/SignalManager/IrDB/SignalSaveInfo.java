/*
 * Records how one model's signals are stored (eSaveType), plus its signal type, device type and
 * state-composition bits. SignalManager keeps one record per model ID, both in memory and in the
 * database. Example: a keySequence of 3 means mode plus temperature.
 */
package LogicLayer.SignalManager.IrDB;

import LogicLayer.SignalManager.SignalStorage;

import java.io.Serializable;

/**
 * 型号的信号保存方式（signal_save_info表的一行）。keySequence为码库文件中空调状态的组成：
 * 1 模式，2 温度，4 风速，8 风向，按位组合
 */
public class SignalSaveInfo implements Serializable {
    public SignalStorage eSaveType;
    public String modelID;
    public int signalType;
    public int keySequence;
    public int modelType;

    public SignalSaveInfo() {
    }

    public SignalSaveInfo(SignalStorage eSaveType, String modelID, int signalType, int keySequence, int modelType) {
        this.eSaveType = eSaveType;
        this.modelID = modelID;
        this.signalType = signalType;
        this.keySequence = keySequence;
        this.modelType = modelType;
    }
}

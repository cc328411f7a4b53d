package LogicLayer.SignalManager;

/**
 * One emission: its data, its type and the target sub-device mac.
 */
public class SendSignalInfo {
    byte[] signalData;//信号数据
    int signalType;//信号类型
    byte[] mac;//子网设备的唯一标识
    int bindNodeID = -1;//绑定的中控ID -1代表不指定
    boolean isOnOffSameSignal; // 是否是开关的同类型信号
    boolean isOfflinePannelSignal = false; // 是否是离线红外情景指令
}

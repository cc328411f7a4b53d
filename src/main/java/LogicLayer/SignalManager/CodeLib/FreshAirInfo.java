package LogicLayer.SignalManager.CodeLib;

/**
 * State encoded into a PanasonicFreshAir signal; it may be shared per device through the status
 * manager.
 */
public class FreshAirInfo
{
	public int mode          = 0;  // 模式：0 或 1
	public int speed         = 0;  // 风速：0-1-2-3
	public int onOff         = 0;  // 1-开机 0-关机
	public int timedOn       = 0;  // 定时开机、关机
	public int timedOff      = 0;
	public int timedOnTime   = 0;  // 定时时间，范围：0~144
	public int timedOffTime  = 0;
}

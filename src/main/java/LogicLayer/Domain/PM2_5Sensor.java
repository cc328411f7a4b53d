/*
 * Decides when a PM2.5 reading should be reported, from the time since the last trigger, the hour
 * of day, the mode of room 0 and the last reported value. Callers ask shouldTriggerUpdate with the
 * current time. forceTriggerUpdate sets a one-shot flag that the next call consumes. Every true
 * answer stores the given Calendar as the new last trigger time.
 */
package LogicLayer.Domain;

import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.database.DatabaseOperate;

import java.util.Calendar;

public class PM2_5Sensor implements IFunctionalSensor {
	public  int lastReportedValue;
	public Calendar lastTriggerTime;
	public DatabaseOperate mOperate;
	
	private boolean shouldForceUpdate = false;

	

	public PM2_5Sensor(int value, long lastTime) {
		lastReportedValue = value;
		lastTriggerTime = Calendar.getInstance();
		lastTriggerTime.setTimeInMillis(lastTime);
		mOperate = DatabaseOperate.instance();
	}

	public void forceTriggerUpdate() {
		shouldForceUpdate = true;
	}

	//PM2.5主动上传逻辑
	private boolean shouldTriggerNormalUpdate(Calendar current) {
		
		boolean should = false;
		int hour = 0;
		long internal = 0L;
		// An unset or zero last time counts as never reported, so the method reports at once.
		if(lastTriggerTime == null || lastTriggerTime.getTimeInMillis()==0)
		{	
			should = true;
			return should;
		}
		internal = current.getTimeInMillis()-lastTriggerTime.getTimeInMillis();
		
		// No report comes sooner than three minutes after the last one, whatever the mode or
		// value.
		if(internal<TimeConstants.threeMins)
		{	
			return should;
		}
		
		//夜晚和凌晨
		hour = current.get(Calendar.HOUR_OF_DAY);	
		// From 22:00 up to 06:59 reports are at most hourly, and the gap must be strictly more
		// than an hour. Last trigger 23:00 and now 23:59 gives no report; now 00:01 gives one.
		if(hour>=22 || hour<7 )
		{	
			if(internal>TimeConstants.anHour)   //1小时
			{
				should = true;
			}
			return should;
		}
		
		// Room mode 3 for room 0 uses the same hourly limit during the day.
		if( SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(0) == 3)
		{
			if(internal>TimeConstants.anHour)   //1小时
			{
				should = true;
			}
			return should;
		}
		
		// A higher last value means a shorter interval. 90 waits 3 minutes, 50 waits 5, and 10 or
		// below waits 10. A value of exactly 80 falls in the 5-minute band.
		if(lastReportedValue>80)
		{
			if(internal>=TimeConstants.threeMins) //3分钟
			{	
				should = true;
			}
		}
		else if(lastReportedValue>10)
		{
			if(internal>=TimeConstants.fiveMins)  //5分钟
			{
				should = true;
			}
		}
		else
		{
			if(internal>=TimeConstants.tenMins)  //10分钟
			{
				should = true;
			}
		}
		
		return should;
	}

	@Override
	public boolean shouldTriggerUpdate(Calendar curTime) {
		boolean should = shouldForceUpdate;
		if( !should ){
			should = shouldTriggerNormalUpdate(curTime);
		}
		
		if(should)
		{
			shouldForceUpdate = false;
			// Stores the caller's Calendar reference itself, so later changes the caller makes to
			// curTime also move lastTriggerTime.
			lastTriggerTime = curTime; 
		}
		
		return should;
	}
	
	class TimeConstants
	{
		static final long threeMins = 3*60*1000L ;
		static final long fiveMins = 5*60*1000L ;
		static final long tenMins = 10*60*1000L ;
		static final long anHour = 1*3600*1000L ;
	}
}

/*
 * Parses a raw HTTP POST that carries an ONVIF notification and turns motion-detection
 * notifications into AlarmEvent objects sent through AlarmObservable. The request path supplies
 * the camera ID, the Content-Length header limits the XML body, and NotificationMessageXmlHandle
 * turns that body into a Notify object. Under a class-wide lock, the camera's SubscribeInfo list
 * from OnvifDeviceUtil is scanned, and each motion subscription keeps its last alarm time so that
 * repeated alarms are throttled. Any malformed or missing part ends the call silently.
 */
package LogicLayer.ThirdProtocol.onvif;

import Communication.log.Logger;

import LogicLayer.ThirdProtocol.onvif.schema.Notify;
import LogicLayer.ThirdProtocol.onvif.schema.SubscribeInfo;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.NotificationMessageXmlHandle;
import LogicLayer.ThirdProtocol.rtsp.Ihandle;
import LogicLayer.Util.CommonUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MessageHandle implements Ihandle {
	 /**
	  * StringUtils.split treats each character of HEADER_PARAM as a separator and drops empty
	  * tokens, so the header splits into one token per line.
	  */
	 private final String HEADER_BODY_SEPARATOR = "\r\n\r\n";
	 private final String HEADER_PARAM = "\r\n";
	 private final String CONTENT_LENGTH = "content-length";
	
	@Override
	public void handle(int nServerID, byte[] data, int len) {
		// Only the first len bytes are decoded, using the platform default charset.
		String httpPackage = new String(data, 0, len);
		// 分离 header
		String header = StringUtils.substring(httpPackage, 0, httpPackage.indexOf(HEADER_BODY_SEPARATOR)).toLowerCase();
		String[] params = StringUtils.split(header, HEADER_PARAM);
		String path = "";
		int bodyLen = 0;
		for (String param : params) {
			if(param.startsWith(CONTENT_LENGTH)){
				try {
					// A non-numeric length drops the whole message.
					bodyLen=Integer.valueOf(StringUtils.substringAfter(param, ":").trim());
				} catch (NumberFormatException e) {
					return;
				}
			}
			if(param.startsWith("post")){
				 String[] requestLine = StringUtils.split(param, " ");
				 if(requestLine.length < 2){
					 return;
				 }
				 // Every "/" is removed, so "post /12 http/1.1" gives the path "12".
				 path=StringUtils.replace(requestLine[1].trim(), "/","");
			}
		}
		// 取得body
		String body = StringUtils.substring(httpPackage,httpPackage.indexOf(HEADER_BODY_SEPARATOR)+4,httpPackage.length());
		// Only bodyLen characters are parsed; with no content-length header, bodyLen stays 0 and
		// the parser receives an empty string.
		Notify  notify = NotificationMessageXmlHandle.getNotificationMessage(StringUtils.substring(body,0,bodyLen));//解析xmlbody为Object类

		if(notify==null||"".equals(path)){
			return;
		}
		int cameraId;
		try {
			// The path must be a number that keys OnvifDeviceUtil's camera alarm map; otherwise
			// nothing is sent.
			cameraId = Integer.valueOf(StringUtils.replace(path,"/",""));
		} catch (NumberFormatException e) {
			return;
		}
		// Each link of the chain is checked, because the topic and the UTC time are read from it
		// next.
		if(notify.getNotificationMessage()==null
				||notify.getNotificationMessage().getTopic()==null
				||notify.getNotificationMessage().getNotificationMessageB2Message()==null
				||notify.getNotificationMessage().getNotificationMessageB2Message().getMessageVer10Message()==null){
			return;
		}
		String eventType=notify.getNotificationMessage().getTopic().getValue();
		 Date alarmDate = notify.getNotificationMessage().getNotificationMessageB2Message().getMessageVer10Message().getUtcTime();
		 //事件路径
		 String[] eventParts=StringUtils.split(eventType,":");
		 // A topic such as "tns1:VideoSource/MotionAlarm" yields "VideoSource/MotionAlarm"; a null
		 // topic or one without ":" yields an empty event, which matches neither motion topic.
		 String event=(eventParts!=null&&eventParts.length>1)?eventParts[1]:"";
		//确定是那个摄像机的报警消息
		synchronized (MessageHandle.class) {
			List<SubscribeInfo> subscribeInfoList=OnvifDeviceUtil.getCameraAlarmMap().get(cameraId);
			if("VideoSource/MotionAlarm".equals(event)||"RuleEngine/CellMotionDetector/Motion".equals(event)){
				//处理动测
				int subscribeEvent=OnvifOptions.ALARM_MOTION;
				if(subscribeInfoList!=null&&alarmDate!=null){
					for (SubscribeInfo subscribeInfo : subscribeInfoList) {
						if(subscribeEvent==subscribeInfo.getAlarmType()){
							Date lastMoniterTime=subscribeInfo.getLastMonterTime();
							//侦测的时间是第一次，设为最新的动测时间
							if(lastMoniterTime==null){
								subscribeInfo.setLastMonterTime(alarmDate);
								AlarmEvent alarmEvent =new AlarmEvent();
								alarmEvent.setCameraName(subscribeInfo.getModel());
								alarmEvent.setEnentType(subscribeInfo.getAlarmType());
								alarmEvent.setEventDate(CommonUtil.getNamalDateFormat(alarmDate));
								alarmEvent.setDevideId(cameraId);
								AlarmObservable.getInstance().sendAlarmEvent(alarmEvent);
								Logger.d("EventThread","侦测到运动:"+CommonUtil.getNamalDateFormat(alarmDate));
							}else{
								//如果侦测到动测的时间减去上一次侦测到动测的时间大于15秒,则向客户端发送移动报警事件 为了控制过多
								if(alarmDate.getTime()-lastMoniterTime.getTime()>15000L){
									subscribeInfo.setLastMonterTime(alarmDate);
									//向客户端发送动测报警事件
									Logger.d("EventThread","侦测到运动:"+CommonUtil.getNamalDateFormat(alarmDate));
									AlarmEvent alarmEvent =new AlarmEvent();
									alarmEvent.setCameraName(subscribeInfo.getModel());
									alarmEvent.setEnentType(subscribeInfo.getAlarmType());
									alarmEvent.setEventDate(CommonUtil.getNamalDateFormat(alarmDate));
									alarmEvent.setDevideId(cameraId);
									AlarmObservable.getInstance().sendAlarmEvent(alarmEvent);
								}

							}
						}
					}
				}
			}else{
				// Other topics are only printed; no subscription state changes.
				System.out.println("不处理,其他事件:"+eventType);
			}
		}
}
}

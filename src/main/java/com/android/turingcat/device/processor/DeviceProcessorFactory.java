/*
 * Maps a device factor id to a device class code, then to the processor that opens its study
 * screen. handleFactorId tests the id against single SensorTypeDef constants, then the three id
 * arrays, then a database lookup, in a fixed order where the first match wins. getDeviceProcessor
 * turns the resulting code into a new processor instance. getSupportDeviceId and isTuringcatDevice
 * are separate lookups that the other methods here do not call, and the class keeps no instance
 * state.
 */
package com.android.turingcat.device.processor;

import LogicLayer.DeviceManager.SensorTypeDef;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.DeviceDictContent;

public class DeviceProcessorFactory {
	/** 红外学习设备的factorId */
	public static int[] SPECIAL_FACTORID_CODE_STUDY = { SensorTypeDef.SENSOR_DEV_TV, SensorTypeDef.SENSOR_DEV_STB,
			SensorTypeDef.SENSOR_DEV_VEDIO_BOX, SensorTypeDef.SENSOR_DEV_AIR_CONDITION, SensorTypeDef.SENSOR_DEV_AIR_CLEANER,
			SensorTypeDef.SENSOR_DEV_FANNER, SensorTypeDef.SENSOR_DEV_DVD_VCD, SensorTypeDef.DEV_TYPE_AIR_MORE_CONNECT };
	
	/** 红外发码设备的factorId */
	public static int[] SPECIAL_FACTORID_SEND = { 201, 202, 211, 221, 222, 223, 231,351};

	/**
	 *  对话框模式学习，有另外的dialog弹出
	 */
	public static int[] SPECIAL_FACTORID_STUDY_DIALOG = { SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER };

	/** 需要特殊处理的设备 start */
	/** 不需要联动控制的设备 */
	public static final int DEVICE_TYPE_NO_CONTROL = 0;
	/** nfc设备的type */
	public static final int DEVICE_TYPE_NFC = 1;
	/** 红外学习设备的type */
	public static final int DEVICE_TYPE_CODE_STUDY = 2;
	/** 红外发码设备（预置码）的type */
	public static final int DEVICE_TYPE_SEND_STUDY = 3;
	/** 调光设备type */
	public static final int DEVICE_TYPE_KNOB = 4;
	/** 智能排插的type */
	public static final int DEVICE_TYPE_SMART_OUTLET = 5;
	/** 普遍设备，就是没有控制意义 */
	public static final int DEVICE_TYPE_COMMON = 6;
	/** 美的空调的type */
	public final static int DEVICE_TYPE_MIDEA = 7;
	/** 摄像头设备 */
	public final static int DEVICE_TYPE_CAMERA = 8;
	/** 体感设备 */
	public final static int DEVICE_TYPE_KINECT = 9;
	/** 基于web的智能家居控制中心 */
	public final static int DEVICE_TYPE_WEB_CONTROLLER = 10;
	/** 开关面板设备 */
	public final static int DEVICE_TYPE_SWITCH_PANEL = 11;
	/** RF面板 */
	public final static int DEVICE_TYPE_PANEL = 12;
	/** RF面板学习 */
	public final static int DEVICE_TYPE_PANEL_STUDY = 13;
	/** 控制设备 */
	public final static int DEVICE_TYPE_CTRL = 14;
	/** 485设备 */
	public final static int DEVICE_TYPE_485 = 15;
	/**门磁*/
	public final static int DEVICE_TYPE_DOOR_SENSOR = 16;
	/** 
	 * 对话框模式的学习 
	 * 比如光照时，直接显示出来工作逻辑
	 * 
	 * */
	public final static int DEVICE_TYPE_STUDY_DIALOG = 17;
	/** 需要特殊处理的设备 end */
	
	/**
	 * 根据类型获得对应的学习处理类
	 * 
	 * @param type
	 * @param bnew
	 * @return
	 */
	static public IDeviceProcessor getDeviceProcessor(int type, boolean bnew) {
		// Codes with no case of their own (DEVICE_TYPE_NO_CONTROL, CODE_STUDY, SEND_STUDY, MIDEA,
		// KINECT) fall to the default CommonDeviceProcessor; for example, a factor id of 201 that
		// no earlier test matches becomes SEND_STUDY (3) and so gets the common processor.
		IDeviceProcessor processor = null;
		int supportType = handleFactorId(type);
		switch (supportType) {
		case DEVICE_TYPE_NFC:
			processor = new NFCDeviceProcessor();
			break;
		case DEVICE_TYPE_KNOB:
			processor = new KnobDeviceProcessor();
			break;
		case DEVICE_TYPE_SMART_OUTLET:
			processor = new SmartOutletDeviceProcessor();
			break;
		case DEVICE_TYPE_CAMERA:
			processor = new CameraDeviceProcessor();
			break;
		case DEVICE_TYPE_WEB_CONTROLLER:
			processor = new WebControllerDeviceProcessor();
			break;
		case DEVICE_TYPE_SWITCH_PANEL:
			processor = new SwitchDeviceProcessor();
			break;
		case DEVICE_TYPE_PANEL:
			processor = new RFPanelDeviceProcessor();
			break;
		case DEVICE_TYPE_CTRL:
			processor = new CtrlDeviceProcessor();
			break;
		case DEVICE_TYPE_485:
			processor = new Device485Processor();
			break;
		case DEVICE_TYPE_DOOR_SENSOR:
			processor = new DoorSensorDeviceProcessor(); 
			break;
		case DEVICE_TYPE_STUDY_DIALOG:
			processor = new DeviceStudyDialogProcessor();
			break;			
		default:
			processor = new CommonDeviceProcessor();
			break;
		}

		// Each call returns a newly built processor; none is cached or shared.
		return processor;
	}

	/**
	 * 处理factorId
	 * 
	 * @param factorId
	 * @return
	 */
	public static int handleFactorId(int factorId) {
		// The starting value is always replaced, since every branch, the final else included,
		// assigns supportDeviceId.
		int supportDeviceId = DEVICE_TYPE_NFC;
		// Tests run top to bottom and the first match wins, so an id above 2000 becomes
		// DEVICE_TYPE_NFC unless it equals one of the six constants tested before it; for example,
		// 2500 matching none of them gives 1.
		if (factorId == SensorTypeDef.DEV_TYPE_WEB_CONTROLLER) {
			supportDeviceId = DEVICE_TYPE_WEB_CONTROLLER;
		} else if (factorId == SensorTypeDef.SENSOR_DEV_CAMERA) {
			supportDeviceId = DEVICE_TYPE_CAMERA;
		} else if (factorId == SensorTypeDef.SENSOR_DEV_MIDEA) {
			supportDeviceId = DEVICE_TYPE_MIDEA;
		} else if (factorId == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
			supportDeviceId = DEVICE_TYPE_SMART_OUTLET;
		} else if (factorId == SensorTypeDef.SENSOR_DEV_SWICH_PANEL) {
			supportDeviceId = DEVICE_TYPE_SWITCH_PANEL;
		} else if (factorId == SensorTypeDef.SENSOR_DEV_RF_PANEL) {
			supportDeviceId = DEVICE_TYPE_PANEL;
		} else if ((factorId > 2000) || (factorId == SensorTypeDef.SENSOR_DEV_SMART_LOCK) || (factorId == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK)) {
			// NFC设备
			supportDeviceId = DEVICE_TYPE_NFC;
		} else if ((factorId == SensorTypeDef.SENSOR_DEV_485) || (factorId == SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING)) {
			supportDeviceId = DEVICE_TYPE_485;
		} else if (factorId == SensorTypeDef.SENSOR_DEV_TURINGCAT_DOORSENSOR) {
			supportDeviceId = DEVICE_TYPE_DOOR_SENSOR;			
		} else if (factorId == SensorTypeDef.DEV_TYPE_KINECT) {
			supportDeviceId = DEVICE_TYPE_KINECT;
		} else if (factorId == SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB) {
			supportDeviceId = DEVICE_TYPE_KNOB;
		} else if (factorId == SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR) {
			supportDeviceId = DEVICE_TYPE_CTRL;
		} else if (isDeviceCodeStudy(factorId)) {
			// 红外学习设备
			supportDeviceId = DEVICE_TYPE_CODE_STUDY;
		} else if (isDeviceSendStudy(factorId)) {
			// Reached only when the id is not in SPECIAL_FACTORID_CODE_STUDY, so an id in both
			// arrays would count as code study.
			supportDeviceId = DEVICE_TYPE_SEND_STUDY;
		} else if (isDeviceStudyDialog(factorId)){
			supportDeviceId = DEVICE_TYPE_STUDY_DIALOG;
		} else if (isDeviceNoControl(factorId)) {
			// The database check comes after every fixed test, so ids already classified cost no
			// query; an id the dictionary does not know counts as no control, not as common.
			supportDeviceId = DEVICE_TYPE_NO_CONTROL;
		} else {
			// Only ids that the dictionary knows and that have a nonzero adviseControl get here.
			supportDeviceId = DEVICE_TYPE_COMMON;
		}
		return supportDeviceId;
	}

	/**
	 * 是否为支持红外码学习的设备
	 * 
	 * @param factorId
	 * @return
	 */
	public static boolean isDeviceCodeStudy(int factorId) {
		// Linear scan that stops at the first equal entry; an id absent from the array gives
		// false.
		boolean flag = false;
		for (int i = 0; i < SPECIAL_FACTORID_CODE_STUDY.length; i++) {
			if (factorId == SPECIAL_FACTORID_CODE_STUDY[i]) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	/**
	 * 是否为对话框模式学习的设备，比如灯光
	 * @param factorId
	 * @return
	 */
	public static boolean isDeviceStudyDialog(int factorId){
		// Same scan as isDeviceCodeStudy, over the one-entry light controller array.
		boolean flag = false;
		for (int i = 0; i < SPECIAL_FACTORID_STUDY_DIALOG.length; i++) {
			if (factorId == SPECIAL_FACTORID_STUDY_DIALOG[i]) {
				flag = true;
				break;
			}
		}
		return flag;		
	}
	/**
	 * 是否不需要联动
	 * 
	 * @param factorId
	 * @return
	 */
	public static boolean isDeviceNoControl(int factorId) {
		boolean flag = false;
		DeviceDictContent dict = DatabaseOperate.instance()
				.deviceDictDetailQuery(factorId);
		// A missing dictionary entry and an adviseControl of 0 both give true; any other
		// adviseControl value, negatives included, gives false.
		if (dict == null || dict.adviseControl == 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 是否为支持红外预置码（发码）的设备
	 * 
	 * @param factorId
	 * @return
	 */
	public static boolean isDeviceSendStudy(int factorId) {
		// Scans the literal ids, so 351 gives true and 350 gives false.
		boolean flag = false;
		for (int i = 0; i < SPECIAL_FACTORID_SEND.length; i++) {
			if (factorId == SPECIAL_FACTORID_SEND[i]) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 根据factorId，查询对应的支持设备id
	 * 
	 * @param type
	 * @return 支持设备id，不支持时为-1
	 */
	public static int getSupportDeviceId(int type) {
		// The results equal DEVICE_TYPE_* constants by number, e.g. 501 gives 2
		// (DEVICE_TYPE_CODE_STUDY) and 601 gives 5 (DEVICE_TYPE_SMART_OUTLET), but this table is
		// apart from handleFactorId.
		int supportType = 0;
		switch (type) {
		// 代码学习
		case 501:
			supportType = 2;
			break;
		// RF433无线遥控
		case 541:
			supportType = 1;
			break;
		// 智能插座
		case 601:
			supportType = 5;
			break;
		// RF发码
		case 511:
			supportType = 3;
			break;
		// 通用控制设备
		case 521:
		// Both 521 and 631 give 7, the same number as DEVICE_TYPE_MIDEA.
		case 631:
			supportType = 7;
			break;
		// 万能遥控
		case 591:
			supportType = 6;
			break;
		// 调光配置
		case 621:
			supportType = 4;
			break;
		// Any id not listed, 0 included, gives -1.
		default:
			supportType = -1;
			break;
		}
		return supportType;
	}

	/**
	 * 是否为turingcat相关的设备
	 * 
	 * @param factor
	 * @return
	 */
	public static boolean isTuringcatDevice(int factor) {
		// True only for the five listed constants; any other factor gives false.
		boolean flag = false;
		switch (factor) {
		case SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB:
		case SensorTypeDef.SENSOR_DEV_SMART_OUTLET:
		case SensorTypeDef.SENSOR_DEV_SMART_LOCK:
		case SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK:
		case SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR:
			flag = true;
			break;
		default:
			break;
		}
		return flag;
	}
}

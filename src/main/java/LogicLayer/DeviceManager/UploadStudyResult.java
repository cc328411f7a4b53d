/*
 * Reports, as a JSON array string, which learned signals exist for an appliance. getKeys gives the
 * ordered signal keys for each appliance type. getStudyResult and getStudyOneSignalResult walk
 * those keys, ask SignalManager.instance() whether each signal is stored, and emit one
 * single-entry object per key, valued 1 or 0. getStutdySignalJson instead merges a stored array of
 * the same shape with newly learned keys.
 */
package LogicLayer.DeviceManager;

import Communication.log.Logger;

import LogicLayer.SignalManager.SignalManager;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.Map;
import java.util.Set;

public class UploadStudyResult {
	/**
	 * A new array is built on each call, and its order sets the order of objects in the arrays
	 * built below. Types not listed fall to the default pair 501 and 502.
	 */
	public static int[] getKeys(int type){
		int[] keys;
		
		switch (type) {
		case SensorTypeDef.SENSOR_DEV_SMOKE_DETECT:
		case SensorTypeDef.SENSOR_DEV_COMBUSTIBLE_GAS_DETECT:
		case SensorTypeDef.SENSOR_DEV_WATER_DETECT:	
		case SensorTypeDef.SENSOR_DEV_INFRARED_CURTAIN:
		case SensorTypeDef.SENSOR_DEV_INDUCTION_DOOR:
		case SensorTypeDef.SENSOR_DEV_OTHER_DETECTORS:
		case SensorTypeDef.SENSOR_DEV_REPEATER:
		case SensorTypeDef.SENSOR_DEV_DOORBELL:			
		case SensorTypeDef.SENSOR_DEV_SOS_BUTTON:
			keys=new int[]{501};
			break;
			
		case SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL:
		case SensorTypeDef.SENSOR_DEV_PROJECTOR_SCREEN:
		case SensorTypeDef.SENSOR_DEV_REMOTECONTROLDOOR:
		case SensorTypeDef.SENSOR_DEV_CURTAIN:
		case SensorTypeDef.SENSOR_DEV_WINDOW:{
			keys=new int[]{501,503,502};
		}		
		break;
		
		case SensorTypeDef.DEV_TYPE_WIND:
			keys=new int[]{501,502,1201,1202,1203,1204,1205};
			break;
					
		case SensorTypeDef.SENSOR_DEV_TV:
		case SensorTypeDef.SENSOR_DEV_STB:			
		case SensorTypeDef.SENSOR_DEV_VEDIO_BOX:{
			keys=new int[]{501,502,103,104,105,106,107,108,109,110
							,111,112,113,114,116,115};			
		}
		break;	
		
		case SensorTypeDef.SENSOR_DEV_SOUND:
		case SensorTypeDef.SENSOR_DEV_AUTO_PIANO:
		case SensorTypeDef.SENSOR_DEV_DVD_VCD:{
			keys=new int[]{501,502,303,304,305,306,307,308,309};		
		}
		break;
		
		case SensorTypeDef.SENSOR_DEV_AIR_CONDITION:		
			keys=new int[]{501,502,204,205,218,219,208,209,216,215,214
					      ,211,210};		
			break;
			
		case SensorTypeDef.DEV_TYPE_AIR_MORE_CONNECT:
			keys=new int[]{501,502,208,217,210,211,225,224,214,215,216,220
						  ,221,222,223};
			break;		
					
		case SensorTypeDef.SENSOR_DEV_WATERHEATER:
			keys=new int[]{501,502,403,404};
			break;
			
		case SensorTypeDef.SENSOR_DEV_FANNER:
			keys=new int[]{501,502,904,903};
			break;
		case SensorTypeDef.SENSOR_DEV_FRESH_AIR:
			keys=new int[]{501,502,1301,1302,1303,1304,1305,1306,1307,1308};
			break;
					
		default:
			 keys=new int[]{501,502};
			break;
		}
		
		return keys;
	}	
	
	
	public static String getStudyResult(SensorApplianceContent sac){		

		// These types get an empty string with no lookups. SENSOR_DEV_REPEATER is among them, so
		// its getKeys entry only matters through getStudyOneSignalResult.
		if(sac.type==SensorTypeDef.SENSOR_DEV_MULTI||sac.type==SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR||sac.type==SensorTypeDef.SENSOR_DEV_REPEATER||sac.type==SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB
				||sac.type==SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING||sac.type==SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER||sac.type==SensorTypeDef.SENSOR_DEV_TURINGCAT_DOORSENSOR){				
			return "";
		}
		else{
			int[] keesType=getKeys(sac.type);
			
			JSONArray resultJson=new JSONArray();		
			
			SignalManager mSignalManager=SignalManager.instance();	
			
			int isStudySuccess;
			
			for (int i = 0; i < keesType.length; i++) {
				
				// A hasStudy of -9 marks every key 0 without asking SignalManager. Example: for a
				// SENSOR_DEV_FANNER with only 501 stored, the result is
				// [{"501":1},{"502":0},{"904":0},{"903":0}].
				if(sac.hasStudy==-9){
					isStudySuccess=0;					
				}
				else{
					boolean isSignalExist=mSignalManager.isSignalExist(sac.modelId,sac.sensorApplianceId,keesType[i],sac.type,sac.getThirdId());//确定信号是否存在
					if(isSignalExist){
						isStudySuccess=1;
					}
					else{
						isStudySuccess=0;
					}
				}												
				
				JSONObject signal_resultJson=new JSONObject();
				signal_resultJson.put(""+keesType[i], isStudySuccess);
				
				resultJson.add(signal_resultJson);
			}
			 
			String signal_result=resultJson.toString();		
			Logger.d("test", "uploadStudyResult:"+signal_result);
						
			return signal_result;
		}
	}
		
	/**
	 * Unlike getStudyResult, no type gets an empty string here and hasStudy is not checked.
	 */
	public static String getStudyOneSignalResult(SensorApplianceContent sac,int signalKey,int result){			
		
		int[] keesType=getKeys(sac.type);
		JSONArray resultJsonArray=new JSONArray();				
		SignalManager mSignalManager=SignalManager.instance();
		
		int isStudySuccess;
		boolean isExistTestingSignal=false;
		
		for (int i = 0; i < keesType.length; i++) {
			// The key under test takes the caller's result as given, whatever SignalManager holds
			// for it.
			if(signalKey==keesType[i]){//当前红外信号
				isStudySuccess=result;				
				isExistTestingSignal=true;				
			}else{
				boolean isSignalExist=mSignalManager.isSignalExist(sac.modelId,sac.sensorApplianceId,keesType[i],sac.type,sac.getThirdId());//确定信号是否存在
				if(isSignalExist){
					isStudySuccess=1;
				}
				else{
					isStudySuccess=0;
				}
			}														
			
			JSONObject signal_resultJson=new JSONObject();
			signal_resultJson.put(""+keesType[i], isStudySuccess);
			
			resultJsonArray.add(signal_resultJson);
		}	
		
		// A tested key outside the type's list is appended last. For example, signalKey 999 on a
		// SENSOR_DEV_WATERHEATER gives the four listed entries, then {"999":result}.
		if(!isExistTestingSignal){//新信号不在信号列表中
			JSONObject signal_resultJson=new JSONObject();
			signal_resultJson.put(""+signalKey, result);
			
			resultJsonArray.add(signal_resultJson);
		}
		 
		String signal_result=resultJsonArray.toString();		
		Logger.d("test", "uploadStudyResult:"+signal_result);
					
		return signal_result;		
	}
	
	/**
	 * 结合已有学习数据生成新的学习数据
	 * @param studyJson		存储在磁盘中的学习数据
	 * @param keyTypes		新的学习信号
	 * @return		若studyJson为空，仅返回新的信号
	 */
	public static String getStutdySignalJson(String studyJson, int[] keyTypes) {
		Map<Integer, Integer> studyMap = new ArrayMap<>();
		// A null or empty studyJson skips parsing, so the result holds only keyTypes, each set to
		// 1.
		if (!TextUtils.isEmpty(studyJson)) {
			JSONArray appliances = JSON.parseArray(studyJson);

			for (int i = 0; i < appliances.size(); i++) {
				JSONObject json = appliances.getJSONObject(i);
				Set<String> keySet = json.keySet();
				for (String key : keySet) {
					// Each key must parse as an integer, or Integer.valueOf throws out of this
					// method. If the stored array repeats a key, the later value wins.
					studyMap.put(Integer.valueOf(key), json.getInteger(key));
				}
			}
		}

		// Each newly learned key is forced to 1, even one stored as 0.
		for (Integer keyType : keyTypes) {
			studyMap.put(keyType, 1);
		}

		JSONArray jsonArray = new JSONArray();
		Set<Map.Entry<Integer, Integer>> entrySet = studyMap.entrySet();
		// Output follows the map's iteration order, not the stored order. Example: stored
		// [{"502":0},{"501":1}] with keyTypes {502} yields entries 501→1 and 502→1.
		for (Map.Entry<Integer, Integer> entry:entrySet) {
			JSONObject json = new JSONObject();
			json.put("" + entry.getKey(), entry.getValue());
			jsonArray.add(json);
		}

		return jsonArray.toString();
	}
}

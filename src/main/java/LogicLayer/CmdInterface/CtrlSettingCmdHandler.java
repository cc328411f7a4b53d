package LogicLayer.CmdInterface;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.DeviceManager.SensorRankingContent;

import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles replies to control-setting commands, chosen by the numeric command code.
 */
public class CtrlSettingCmdHandler extends ICallBackHandler {
    
    @Override
    public boolean handleCallBack(short cmd, JSONObject object) {
        // A null payload is the only input that returns false. Every other reply returns true,
        // including unknown codes.
        if(object == null)
            return false;
        
        // Case labels are decimal but logs print them in hex. For example, 28673 appears as 0x7001
        // and 4622 as 0x120E.
        switch(cmd) {
            case 4622: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28673: {
                // A reply with no errorCode key logs nothing at all. A non-numeric errorCode reads
                // as -1 and is logged as a failure.
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        RoomContent room = new RoomContent(object);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28674: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28675: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        RoomContent room = new RoomContent(object);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28676: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        int session = object.optInt("session", -1);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28677: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28678: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28679: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        SensorApplianceContent sensor = new SensorApplianceContent(object);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28680: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        int session = object.optInt("session", -1);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28681: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        int session = object.optInt("session", -1);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28682: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28683: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28684: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        int session = object.optInt("session", -1);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28685: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        SensorApplianceContent sensor = new SensorApplianceContent(object);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28686: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28687: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28688: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28690: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        boolean status = object.optBoolean("hasStudySignal", false);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28691: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        int session = object.optInt("session", -1);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28693: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28694: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28695: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28696: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        int status = object.optInt("mode", -1);
                        List<SensorRankingContent> SensorRankingContent = new ArrayList<SensorRankingContent>();
                        
                        // getJSONArray throws if "Devices" is missing or not an array.
                        // getJSONObject throws on a non-object element. Either way the loop stops,
                        // entries already parsed stay in the list, and the error only goes to
                        // printStackTrace, not Logger.
                        try {
                            JSONArray RankingDevices = object.getJSONArray("Devices");
                            // Entries are added in the order they appear in the array.
                            for(int i = 0; i < RankingDevices.length(); i++) {
                                JSONObject JSONObject = RankingDevices.getJSONObject(i);
                                SensorRankingContent content = new SensorRankingContent(JSONObject);
                                SensorRankingContent.add(content);
                            }
                            
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28702: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28703: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28704: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        SituationContent situation = new SituationContent(object);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case 28705: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28706: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28707: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28713: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28740: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28741: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28742: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28743: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28744: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28745: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28746: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28747: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28748: {
                handleCommonAck(cmd,object);
                break;
            }
            case 28750: {
                handleCommonAck(cmd,object);
                break;
            }
            // Unrecognised codes are ignored silently, and the method still returns true.
            default:
                break;
        }
        return true;
    }

    /**
     * Used for commands whose reply carries only a status. If errorCode is missing, nothing is
     * logged. If it is 0, a success line is logged. Any other value, including a non-numeric one
     * read as -1, is logged as a failure with the command in hex.
     */
    private void handleCommonAck(short cmd,JSONObject object) {
        if(object.has("errorCode")) {
            int errorCode = object.optInt("errorCode", -1);
            if(errorCode == 0) {
                Logger.d("cmd success : 0x" + Integer.toHexString(cmd));
            } else {
                Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
            }
        }
    }
}

/*
 * Runs the learning session for a door device: starting a session switches SignalManager into
 * study mode for this appliance and listens for the "com.turingcat.controller.signalstudy"
 * broadcast. A broadcast result of 0 reports a failed add (code -1) to the node server, and a
 * result of 1 reports success (code 0) through notifyPair. Either result, a stop or a timeout ends
 * the session through unInit, which removes the receiver and turns study mode off. clientID and
 * sessionID are captured in startHandle and read later by the receiver and by the report
 * callbacks.
 */
package LogicLayer.SettingManager.server;

import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.SignalManager.SignalManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONObject;

public class TuRingCatDoorSettingHandler extends  DeviceSettingHadlerBase{
    /**
     * Set by startHandle and read by the receiver and notifyPair when reporting the add result, so
     * startHandle must run before any broadcast arrives.
     */
    int sessionID;//学习期间值
    int clientID;
    private Activity context;
    private BroadcastReceiver broadcastReceiver;
    public TuRingCatDoorSettingHandler(Activity context, int deviceID,String qrID,int devType,int roomID, int wall, ISessionEndCallback callback){
        super(deviceID,qrID,devType,roomID,wall,1,callback);
        this.context = context;
    }
    @Override
    public int startHandle(int clientID, int sessionID){
        this.clientID = clientID;
        this.sessionID = sessionID;
        // Study mode stays at 1 until unInit sets it back to 0, so every exit path must reach
        // unInit.
        SignalManager.instance().setStudyMode(1);
        SignalManager.instance().setCurrentStudyDevice(appliance.modelId,appliance.type,
                (short) 0);
        registerReceiver();
        return 0;
    }

    @Override
    public void handleResult(int errorCode,int sessionid){

    }

    @Override
    public void stopHandle(boolean userCanceled){
        unInit();
    }

    @Override
    public void handleTimeout(){
       unInit();
    }

    protected String getModelID(){
        // Asks SignalManager for a new model ID keyed by this appliance's sensorApplianceId.
        return SignalManager.instance().getNewModelID(appliance.sensorApplianceId);
    }
    //Android Related
    private void registerReceiver(){
        if(broadcastReceiver == null && context != null){
            // The receiver is created only once. Because unregisterReceiver sets the field back to
            // null, the next session builds a new one.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals("com.turingcat.controller.signalstudy")){
                        // A missing "result" extra reads as 0 and takes the failure path.
                        int result = intent.getIntExtra("result",0);
                        boolean studyFinish = false;
                        switch (result){
                            case 0:
                                // Reports the end of the add with code -1, then ends the session
                                // when the node server replies.
                                NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID,sessionID,-1,appliance,new NodeSrvCmdHandler() {
                                    @Override
                                    public boolean handleCallBack(short cmd, JSONObject data) {
                                        callback.handleEnd(sessionID);
                                        return true;
                                    }
                                });
                                studyFinish = true;
                            break;
                            case 1:
                                notifyPair();
                                studyFinish = true;
                            break;
                        }
                        if(studyFinish){
                            unInit();
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.turingcat.controller.signalstudy");
        context.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Both stopHandle and handleTimeout call this, and the receiver can call it too. A second call
     * still resets study mode, but it skips unregistering because the field is already null.
     */
    private void unInit(){
        unregisterReceiver();
        SignalManager.instance().setStudyMode(0);
    }

    private void unregisterReceiver(){
        if(context != null && broadcastReceiver != null){
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    public void notifyPair(){
        NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID,sessionID,0,appliance,new NodeSrvCmdHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject data) {
                // The session is ended before the reply is checked. The appliance is saved locally
                // only when the reply's errorCode is 0, and a missing errorCode counts as -1.
                callback.handleEnd(sessionID);
                int errorCode = data.optInt("errorCode", -1);
                if(errorCode == 0){
                    appliance.saveAppliance();
                }
                return true;
            }
        });
    }
}

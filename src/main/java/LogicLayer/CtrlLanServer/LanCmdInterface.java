/*
 * Sends commands from the controller to LAN clients through the shared CommunicationService. The
 * singleton builds a JSON command with a request code from LanCmdDef and passes it to sendCmd.
 */
package LogicLayer.CtrlLanServer;

import Communication.CommunicationService;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;

import LogicLayer.CmdInterface.CmdHandler;

import org.json.JSONObject;

/**
 * Entry point to send lan command to lan clients
 */
public class LanCmdInterface {
    private static LanCmdInterface singleton;

    /**
     * Set by the instance initializer, so every instance starts with its own CmdHandler.
     */
    public ICallBackHandler handler;

    {
        handler = new CmdHandler();
    }

    /**
     * Created on first call, then reused.
     */
    public static LanCmdInterface getInstance() {
        if(singleton == null) {
            singleton = new LanCmdInterface();
        }
        return singleton;
    }

    public void sendOnlineMessage(int clientId, JSONObject data, ICallBackHandler callBackHandler) {
        // The caller's handler goes into the command with the client id and payload, so replies
        // reach the caller rather than the field above.
        ICommand cmd = ICommand.makeJsonCMD(LanCmdDef.CMD_LAN_ONLINE_MESSAGE_REQ, clientId, data, callBackHandler, true);
        sendCmd(cmd);
    }

    private void sendCmd(ICommand cmd) {
        CommunicationService.getInstance().sendCmdToClient(2, cmd);
    }
}

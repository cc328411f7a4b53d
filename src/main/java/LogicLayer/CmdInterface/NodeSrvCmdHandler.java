/*
 * Callback handler that ignores every reply's reason and content and returns true.
 */
package LogicLayer.CmdInterface;

import Communication.communit.ICallBackHandler;

import org.json.JSONObject;

public class NodeSrvCmdHandler extends ICallBackHandler {
    @Override
    public boolean handleCallBack(short reason, JSONObject content) {


        return true;
    }
}

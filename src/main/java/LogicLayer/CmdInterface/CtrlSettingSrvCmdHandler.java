/*
 * Handler for commands built by the setting service interface; each callback is passed unchanged
 * to the ICallBackHandler base method.
 */
package LogicLayer.CmdInterface;

import Communication.communit.ICallBackHandler;

import org.json.JSONObject;

public class CtrlSettingSrvCmdHandler extends ICallBackHandler {

	@Override
	public boolean handleCallBack(short cmd, JSONObject jsonCMD) {
		return super.handleCallBack(cmd, jsonCMD);
	}
}

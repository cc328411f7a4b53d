/*
 * Sends commands and acknowledges received JSON messages; both return a boolean.
 */
package Communication.communit;

import Communication.JsonProtocol.JsonMessage;

import org.json.JSONObject;

public interface ICommandMng {

	boolean sendACK(int nServerID, JsonMessage recvMsg, JSONObject data);
	
	boolean sendCmd(ICommand cmd);
}

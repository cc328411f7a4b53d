/*
 * Wraps a JSON object as a message whose wire form is its text, encoded with the platform default
 * charset; a null object gives null bytes.
 */
package Communication.WebProtocol;

import Communication.communit.IMessage;

import org.json.JSONObject;

public class WebMessage extends IMessage {

	public WebMessage(JSONObject json) 
	{
		m_json = json;
	}
	

	public JSONObject m_json;
	

	@Override
	public byte[] getBytes() 
	{
		return m_json == null ? null : m_json.toString().getBytes();
	}

}

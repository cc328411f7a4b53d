package LogicLayer.CtrlLanServer;

import org.json.JSONObject;

/**
 * this interface define the client validator behavior
 */
public interface IClientValidator {
    /**
     * Returns true only if loginJson is accepted for this client.
     */
    public boolean validate(int clientID, JSONObject loginJson);
}

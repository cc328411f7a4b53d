/*
 * Base type for command payloads; each subclass builds the JSON object a command carries.
 */
package LogicLayer.CmdInterface;

import org.json.JSONObject;

public abstract class AbstractCommandData {
    
    public abstract JSONObject genJsonData();

}

/*
 * Command data with no fields; genJsonData returns a new empty object on each call.
 */
package LogicLayer.CmdInterface;

import org.json.JSONObject;

public class EmptyCommandData extends AbstractCommandData {


    @Override
    public JSONObject genJsonData() {
        return new JSONObject();
    }

}

/*
 * Builds a command header naming the sender role, a fixed receiver value of 2 and the control ID.
 * Any value not passed to a constructor is taken from SystemSetting when the object is
 * constructed.
 */
package LogicLayer.CmdInterface;

import LogicLayer.SystemSetting.SystemSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultCommandData extends AbstractCommandData {

    private int ctrlId;
    private int role;

    /**
     * Both values are read once here, so later SystemSetting changes do not affect this object.
     */
    public DefaultCommandData() {
        ctrlId = SystemSetting.getInstance().getCtrlId();
        role = SystemSetting.getInstance().getClnRole();
    }

    public DefaultCommandData(int ctrlId) {
        this.ctrlId = ctrlId;
        role = SystemSetting.getInstance().getClnRole();
    }

    public DefaultCommandData(int ctrlId, int role) {
        this.ctrlId = ctrlId;
        this.role = role;
    }

    @Override
    public JSONObject genJsonData() {
        JSONObject json = new JSONObject();
        try {
            json.put(CommandJSONConst.KEY_SENDER, role);
            json.put(CommandJSONConst.KEY_RECEIVER, 2);
            json.put(CommandJSONConst.KEY_CONTROL_ID, ctrlId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

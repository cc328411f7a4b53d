/*
 * Key names that command payloads use for the sender, receiver and control ID fields.
 */
package LogicLayer.CmdInterface;

public class CommandJSONConst {
    public final static String KEY_SENDER = "sender";
    public final static String KEY_RECEIVER = "receiver";
    public final static String KEY_CONTROL_ID = "ctrolID";
}

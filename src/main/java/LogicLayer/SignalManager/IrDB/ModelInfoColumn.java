/*
 * Column names of the model table, covering key sequence, label, format ID, code, search string
 * and key file per device.
 */
package LogicLayer.SignalManager.IrDB;

public class ModelInfoColumn {


    public static final String ID = "id";

    public static final String DEVICEID = "device_id";

    public static final String KEYSQUENCY = "m_key_squency";

    public static final String LABEL = "m_label";

    public static final String FORMARID = "m_format_id";

    public static final String CODE = "m_code";

    public static final String SEARCHSTRING = "m_search_string";

    public static final String KEYFILE = "m_keyfile";
}

/*
 * Column names shared by the SmarkLink controller tables.
 */
package LogicLayer.DeviceManager;

public class SmarkLinkControllerColumn {
    /* Public Fields */

    public static final String ID = "_id";
    public static final String COLUMN_CONTROLLERID = "ControllerId";
    public static final String COLUMN_RELATENUM = "RelateNum";
    public static final String COLUMN_DELATTRIBUTE = "DelAttribute";
    public static final String COLUMN_NAME = "Name";
    /**
     * Prefix for the status columns: appending a key from 8026 to 8030 gives the names below, for
     * example Status8028 for COLUMN_STATUSC.
     */
    public static final String BASE_STR_STATUS = "Status";
    public static final String COLUMN_STATUSA = "Status8026";
    public static final String COLUMN_STATUSB = "Status8027";
    public static final String COLUMN_STATUSC = "Status8028";
    public static final String COLUMN_STATUSD = "Status8029";
    public static final String COLUMN_STATUSE = "Status8030";

}

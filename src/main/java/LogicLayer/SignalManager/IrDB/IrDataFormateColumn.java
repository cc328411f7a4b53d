/*
 * Column names of the infrared data format table, which stores format strings and their match
 * strings, with the match kept both as text and as a hex byte list.
 */
package LogicLayer.SignalManager.IrDB;

public class IrDataFormateColumn {

    public static final String ID = "id";

    public static final String DEVICEID = "device_id";

    public static final String FID = "fid";

    public static final String FORMATNAME = "format_name";

    public static final String FORMATSTRING = "format_string";

    // 匹配的字符串
    public static final String MATCHS = "matchs";

    public static final String MATCHSBYTE = "matchs_byte";//匹配字符串以HexString存储 0x06,0x73..

    public static final String C3RV = "c3rv";

}

/*
 * Column names of the brand table, matched by position in Brand's projection.
 */
package LogicLayer.SignalManager.IrDB;

public class BrandColumn {
    // 品牌表列名
    public static final String ID = "id";
    public static final String DEVICEID = "device_id";//设备ID，参照 Device类中的设备ID
    public static final String BRANDNAME = "brandname";//品牌中文名
    public static final String EBRANDNAME = "ebrandname";//品牌英文名称
    public static final String MODELQ = "model_q";//型号数量
    public static final String MODELLIST = "model_list";//型号码值SN码

}

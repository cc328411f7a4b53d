/*
 * Column names of the CtrlNode table, used by CtrlNodeContent for its query projection and when
 * writing ContentValues.
 */
package LogicLayer.CtrlNode;

public class CtrlNodeColumn {
    /**
     * Primary key, listed in the projection but never written by CtrlNodeContent.toContentValues.
     */
    public static final String ID = "_id"; //数据ID：主键（PK）
    public static final String DEVID = "devID"; //服务器设备ID
    public static final String FREQUENCESPOT = "frequenceSpot"; //频率点
    public static final String MAC = "mac"; //MAC地址
    public static final String SN = "sn"; //设备序列号
    public static final String PRIVATESN = "privateSN"; //私有序列号
    public static final String IP = "IP"; //IP地址
    public static final String STAUS = "status"; //状态
    public static final String SOFTVER = "softVer"; //软件版本号
    public static final String SYSVER = "sysVer"; //系统版本号
    public static final String HARDVER = "hardVer"; //硬件版本号
    public static final String NAME = "name"; //昵称
    public static final String BINDCTRLSN = "bindCtrlSN"; //绑定的中央控制器序列号
    /**
     * Id of the controller the node is bound to, paired with bindCtrlSN.
     */
    public static final String BINDCTRLID = "bindCtrlID";
    public static final String NODEJSVER = "nodeJsVer"; //nodeJs版本号
    public static final String AERIALVER = "aerialVer";
}

package LogicLayer.Domain;

/**
 * 软件升级信息推送
 * 
 *
 */
public class SoftUpdateAckInfo {
    /**
     * 平台类型
     */
    public short platType;
    /**
     * 使用此值需要注意类型转换。例如，devicetype为0xFF时，short值为255,
     * 使用(short)(devicetype &0xFF)获取到真正的short值
     */
    public short deviceType;
    /**
     * 版本
     */
    public String version;
}

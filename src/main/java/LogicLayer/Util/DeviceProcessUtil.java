package LogicLayer.Util;

/**
 * 家电类型到红外码库设备ID的对应（与界面中DeviceProcessorFactory.getSupportDeviceId同一张表，
 * 逻辑层不依赖界面包，故在此保存）
 */
public class DeviceProcessUtil {

    /**
     * @return 码库设备ID，不支持时为-1
     */
    public static int getSupportDeviceId(int type) {
        switch (type) {
            case 541:
                return 1;
            case 501:
                return 2;
            case 511:
                return 3;
            case 621:
                return 4;
            case 601:
                return 5;
            case 591:
                return 6;
            case 521:
            case 631:
                return 7;
            default:
                return -1;
        }
    }
}

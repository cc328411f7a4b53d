package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * 设备支持的其他能力
 *
 */

public class CapabilitiesExtension {

}

package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Supported ONVIF version.
 */
public class SupportedVersions {
}

package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Crossed topic of a line detector.
 */
public class Crossed {
}

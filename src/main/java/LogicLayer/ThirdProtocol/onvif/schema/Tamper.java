package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Tamper topic.
 */
public class Tamper {
}

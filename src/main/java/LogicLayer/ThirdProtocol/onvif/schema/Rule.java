package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * One rule of a rule engine configuration.
 */
public class Rule extends Config {
}

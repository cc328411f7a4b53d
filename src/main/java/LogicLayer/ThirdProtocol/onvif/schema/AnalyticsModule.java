package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * One analytics module of an analytics engine configuration.
 */
public class AnalyticsModule extends Config {
}

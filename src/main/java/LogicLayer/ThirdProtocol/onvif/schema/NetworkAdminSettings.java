package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Administrative settings of a network link.
 */
public class NetworkAdminSettings {
}

/*
 * Empty type with no fields; NetworkLink holds it as its operational settings.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class NetworkOperSettings {

}

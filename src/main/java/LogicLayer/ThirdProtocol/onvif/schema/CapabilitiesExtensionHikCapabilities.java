/*
 * Empty class with no fields or methods; it carries no data.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class CapabilitiesExtensionHikCapabilities {
}

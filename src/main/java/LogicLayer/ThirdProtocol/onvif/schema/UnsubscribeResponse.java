/*
 * Empty type standing for an unsubscribe reply; it carries no data.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class UnsubscribeResponse {
}

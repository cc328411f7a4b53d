/*
 * Empty type with no fields or methods; it carries nothing beyond its type.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class ResponseMsg {

}

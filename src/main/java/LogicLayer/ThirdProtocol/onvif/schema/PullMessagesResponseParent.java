/*
 * Empty base type shared by the success and fail pull-response classes, so one reference can hold
 * either.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class PullMessagesResponseParent {
}

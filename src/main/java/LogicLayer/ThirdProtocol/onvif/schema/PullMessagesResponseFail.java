/*
 * Subclass of PullMessagesResponseParent with no fields of its own and only an empty constructor.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class PullMessagesResponseFail extends PullMessagesResponseParent {

	public PullMessagesResponseFail() {
	}
}

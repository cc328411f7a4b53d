/*
 * The callback pair that the NFC handlers call with tag or payload data, and again once a push
 * completes.
 */
package LogicLayer.Domain;

public interface INFCHandle {

   Object recvNFCData(Object data);

   void recvNFCDataSuccess();

}

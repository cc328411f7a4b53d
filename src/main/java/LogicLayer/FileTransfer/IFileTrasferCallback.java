/*
 * Receives one boolean outcome per completion or failure reply.
 */
package LogicLayer.FileTransfer;

public interface IFileTrasferCallback {

	public void handleTransferResult(boolean success);
}

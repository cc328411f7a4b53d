/*
 * Callback that receives a DownloadInfo whenever its download status changes.
 */
package LogicLayer.SignalManager;

public interface IDownloadHandler {
	void handleDownloadStatus(DownloadInfo info);
}

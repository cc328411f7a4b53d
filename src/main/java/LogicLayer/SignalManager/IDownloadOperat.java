/*
 * Fetches one file to a local path and returns true on success.
 */
package LogicLayer.SignalManager;

public interface IDownloadOperat {
	boolean download(String url, String remoteDir, String localDir);
}

/*
 * Describes one queued download, its status code and its completion callback.
 */
package LogicLayer.SignalManager;

public class DownloadInfo {
	String url;
	String saveDir;
	String replaceModelID;
	String modelID;
	int modelType;
	int status;
	int deviceID;
	String filePath;
	IDownloadHandler handler;
}

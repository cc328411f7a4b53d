/*
 * Mutable per-device transfer state that the handler advances and the manager thread polls through
 * position, size and lastTransferTime.
 */
package LogicLayer.FileTransfer;

public class FileTransferInfo {
	public static final int TRANSFER_FILE_TYPE_SENSORIMAGE = 0;
	public static final int TRANSFER_FILE_TYPE_AERIALIMAGE = 1;

	public String strMac;
	public int bindNodeID;
	public int fileType;	// TRANSFER_FILE_TYPE_SENSORIMAGE or TRANSFER_FILE_TYPE_AERIALIMAGE
	public String path;
	public int position = 0;
	public int size;
	public short crc;
	public String strMd5;

	public long lastTransferTime = System.currentTimeMillis();

	IFileTrasferCallback callback;
	public FileTransferInfo() {
		super();
	}
}

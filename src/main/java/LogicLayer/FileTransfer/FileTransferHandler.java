/*
 * Pushes files to devices in 80-byte chunks, driven by the devices' replies rather than by a timer
 * of its own. startTransferFile registers one FileTransferInfo per target MAC in the shared
 * FileTransferMng and sends a begin command. Each acknowledgement or progress reply that
 * handleMessage or handleAerialMessage receives stores the reported position. While that position
 * is below the file size, it calls transferNextData to send the chunk at that position, read
 * through a FilesCache that the manager also ages out. Reaching the size fires the callback with
 * true, and a nonzero error code fires it with false. Sensor-image and aerial transfers share this
 * flow and differ only in which CmdInterface commands they send.
 */
package LogicLayer.FileTransfer;

import Communication.ByteProtocol.AerialDataMsg;
import Communication.ByteProtocol.AerialDataParam.AerialCommonAckParam;
import Communication.ByteProtocol.AerialDataParam.AerialTransportDataAckParam;
import Communication.ByteProtocol.AerialDataParam.QueryProgressAckParam;
import Communication.ByteProtocol.SensorParam.QueryFileInfoAckParam;
import Communication.ByteProtocol.SensorParam.RptErrorParam;
import Communication.ByteProtocol.SensorParam.TransferFileAckParam;
import Communication.ByteProtocol.SensorParamMsg;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.ISensorParamHandler;

import com.android.turingcatlogic.util.MD5FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FileTransferHandler implements ISensorParamHandler {
	/**
	 * Created eagerly. The constructor is public, so a separately built instance gets its own
	 * cache and manager, and its transfers are not seen here.
	 */
	private static FileTransferHandler singleton = new FileTransferHandler();
	public static FileTransferHandler instance() {
		return singleton;
	}
	
	/**
	 * Largest chunk per data packet. The chunk length is sent through a byte cast, so a value
	 * above 127 would turn negative.
	 */
	public static final int TRANSEFER_DATA_LANGTH_MAX = 80;
	
	/**
	 * The same cache object goes to the manager so its watchdog thread can evict entries that
	 * transferNextData reads.
	 */
	FilesCache filesCache = new FilesCache();
	FileTransferMng fileTransferMng = new FileTransferMng(filesCache);

	public FileTransferHandler() {
	}

	/**
	 * Returns true both when a new transfer is registered and when an existing one is resumed. It
	 * returns false only for null filePaths with no transfer running, or when hashing a file
	 * fails.
	 */
	public boolean startTransferFile(int bindNodeID, byte[] devicemac, List<String> filePaths, int transferDeviceType, IFileTrasferCallback callback) {
		
		FileTransferInfo fileTransferInfo;
		// An entry already stored for this MAC means the transfer is resumed. The device is asked
		// for its position and filePaths is ignored.
		if((fileTransferInfo = fileTransferMng.getTransfer(BytesUtil.macByte2String(devicemac))) == null) {
			
			if(filePaths == null) {
				return false;
			}
			
			for(String filePath : filePaths) {
				
				File file = new File(filePath);
				// Missing files are skipped silently. If none exist, nothing is registered, yet
				// the method still returns true.
				if(!file.exists()) {
					continue;
				}
				
				// Entries are keyed by MAC only, so with several paths each later file replaces
				// the earlier entry in the manager, while a begin command is still sent for every
				// file.
				fileTransferInfo = new FileTransferInfo();
				fileTransferInfo.strMac = BytesUtil.macByte2String(devicemac);
				fileTransferInfo.bindNodeID = bindNodeID;
				fileTransferInfo.fileType = transferDeviceType;
				fileTransferInfo.path = filePath;
				fileTransferInfo.size = (int) file.length();
				fileTransferInfo.callback = callback;
				try {
					// The MD5 hex string is uppercased and the CRC16 is narrowed to a short. If
					// either fails, the method returns false, and entries already registered for
					// earlier paths stay in the manager.
					fileTransferInfo.strMd5 = MD5FileUtil.getFileMD5String(file).toUpperCase();
					fileTransferInfo.crc = (short) BytesUtil.crc16(file);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				
				fileTransferMng.updateTransfer(fileTransferInfo);

				if(transferDeviceType == FileTransferInfo.TRANSFER_FILE_TYPE_SENSORIMAGE) {
					CmdInterface.instance().beginTransferFile(bindNodeID, devicemac, fileTransferInfo.size, fileTransferInfo.crc, fileTransferInfo.strMd5);
				} else {
					CmdInterface.instance().beginTransferAerialFile(bindNodeID, devicemac, fileTransferInfo.size, fileTransferInfo.crc);		
				}
				
			}
		} else {
			if(transferDeviceType == FileTransferInfo.TRANSFER_FILE_TYPE_SENSORIMAGE) {
				CmdInterface.instance().queryFileInfo(bindNodeID, devicemac);				
			} else {
				CmdInterface.instance().queryAerialFileInfo(bindNodeID, devicemac);
			}
		}
		
		return true;
		
	}
	
	/**
	 * The manager drops the entry only if its position has reached the size, so calling this
	 * mid-transfer leaves it tracked.
	 */
	public void finishTransferFile(byte[] devicemac, int transferDeviceType) {
		fileTransferMng.finishTransfer(BytesUtil.macByte2String(devicemac));
	}		
	
	@Override
	public boolean handleMessage(SensorParamMsg msg) {
		
		FileTransferInfo transferInfor;
		String strMac;
		
		// Each case looks up the transfer by the sender's MAC, logs when none exists, and still
		// returns true. Only unmatched types return false.
		switch (msg.getType()) {
		case 83: {			
			strMac = BytesUtil.macByte2String(msg.getMac());
			if((transferInfor = fileTransferMng.getTransfer(strMac)) != null) {
				// Answers this message by asking the device for its file info instead of sending
				// data directly.
				CmdInterface.instance().queryFileInfo(transferInfor.bindNodeID, msg.getMac());
			} else {
				Logger.e("|UPDATE| ", "transfer file failed, no such mac : " + strMac);
			}
			return true;
		}
		case 84: {
			strMac = BytesUtil.macByte2String(msg.getMac());
			if((transferInfor = fileTransferMng.getTransfer(strMac)) != null) {
				TransferFileAckParam param = (TransferFileAckParam) msg.getParam();
				// A zero errno refreshes lastTransferTime so the manager's 10 s watchdog does not
				// resend. For example, with size 200 and an acknowledged position of 80, bytes 80
				// to 159 go out next. At 200 or more, the callback reports success.
				if(param.getErrno() == 0) {
					transferInfor.lastTransferTime = System.currentTimeMillis();
					if(param.getPosition() >= transferInfor.size) {
						transferInfor.position = param.getPosition();
						Logger.i("|UPDATE| ", "transfer file succcess : " + strMac);
						if(transferInfor.callback != null) {
							transferInfor.callback.handleTransferResult(true);
						}
					} else {
						Logger.i("|UPDATE| ", "transfer file position(" + param.getPosition() + " : " + transferInfor.size + ") : " + strMac);
						transferInfor.position = param.getPosition();
						transferNextData(transferInfor);
					}
				} else {
					Logger.e("|UPDATE| ", "transfer file failed, sensor not ready : " + strMac);
					
					if(transferInfor.callback != null) {
						transferInfor.callback.handleTransferResult(false);
					}
				}				
			} else {
				Logger.e("|UPDATE| ", "transfer file failed, no such mac : " + strMac);
			}
			return true;
		}
		case 85: {
			strMac = BytesUtil.macByte2String(msg.getMac());
			if((transferInfor = fileTransferMng.getTransfer(strMac)) != null) {
				QueryFileInfoAckParam param = (QueryFileInfoAckParam) msg.getParam();
				// Unlike the acknowledgement case, there is no error check here and
				// lastTransferTime is not refreshed.
				if(param.getPosition() >= transferInfor.size) {
					transferInfor.position = param.getPosition();
					Logger.i("|UPDATE| ", "transfer file succcess : " + strMac);
					if(transferInfor.callback != null) {
						transferInfor.callback.handleTransferResult(true);
					}
				} else {
					Logger.i("|UPDATE| ", "transfer file position(" + param.getPosition() + " : " + transferInfor.size + ") : " + strMac);
					transferInfor.position = param.getPosition();
					transferNextData(transferInfor);
				}
			} else {
				Logger.e("|UPDATE| ", "transfer file failed, no such mac : " + strMac);
			}
			return true;
		}
		case 86: {
			strMac = BytesUtil.macByte2String(msg.getMac());
			if((transferInfor = fileTransferMng.getTransfer(strMac)) != null) {
				RptErrorParam param = (RptErrorParam) msg.getParam();
				// A zero error number restarts the transfer from byte 0.
				if(param.getErrorNo() == 0) {
					transferInfor.position = 0;
					transferNextData(transferInfor);
				} else {
					Logger.e("|UPDATE| ", "transfer file failed, sensor not ready : " + strMac);
					
					if(transferInfor.callback != null) {
						transferInfor.callback.handleTransferResult(false);
					}
				}				
			} else {
				Logger.e("|UPDATE| ", "transfer file failed, no such mac : " + strMac);
			}
			return true;
		}
		default:
			break;
		}
		return false;
	}
	
	@Override
	public boolean handleAerialMessage(AerialDataMsg aerialDataMsg) {
		
		// The sender is accepted if it is a known sensor, a cached control node, or the control
		// device's own MAC.
		SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByMac(aerialDataMsg.getSrcMac());
		if(sensorDevInfo == null) {
			
			boolean bFound = false;
			
			Map<Integer, CtrlNodeContent> ctrlNodes = SystemSetting.getInstance().getCtrlDeviceInfo().getCtrlNodeCatch();
			for(Map.Entry<Integer, CtrlNodeContent> ctrlNodeContentEntry : ctrlNodes.entrySet()) {
				if(Arrays.equals(aerialDataMsg.getSrcMac(), BytesUtil.macString2Byte(ctrlNodeContentEntry.getValue().mac))) {
					bFound = true;
					break;
				}
			}
			
			// 当控制节点的mac不在CtrlNodeCatch中存在，判断是否是ctrlDeviceInfo中这个CtrlNode的Mac信息
			if(!bFound && !Arrays.equals(aerialDataMsg.getSrcMac(), SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte())) {
				// A message from an unknown sender returns false, as an unmatched sub-command
				// does.
				return false;
			}
		}
		
		FileTransferInfo transferInfor;
		
		switch(aerialDataMsg.getSubCmdID()) {
		case -16:
			{				
				AerialCommonAckParam aerialCommonAckParam = (AerialCommonAckParam) aerialDataMsg.getParam();
				// A nonzero error code returns false without touching the transfer.
				if(aerialCommonAckParam.getErrorCode() == 0) {
					
					String strMac = BytesUtil.macByte2String(aerialDataMsg.getSrcMac());
					if((transferInfor = fileTransferMng.getTransfer(strMac)) != null) {
						CmdInterface.instance().queryAerialFileInfo(transferInfor.bindNodeID, aerialDataMsg.getSrcMac());
					} else {
						Logger.e("|UPDATE| ", "transfer aerial file failed, no such mac : " + strMac);
					}
				} else {
					return false;
				}
			}
			
			return true;
		case -15:
			{
				String strMac = BytesUtil.macByte2String(aerialDataMsg.getSrcMac());
				if((transferInfor = fileTransferMng.getTransfer(strMac)) != null) {
					AerialTransportDataAckParam aerialTransportDataAckParam = (AerialTransportDataAckParam) aerialDataMsg.getParam();
					// Same rules as sensor message type 84: refresh the time, then either complete
					// or send the next chunk at the acknowledged position.
					if(aerialTransportDataAckParam.getErrno() == 0) {
						transferInfor.lastTransferTime = System.currentTimeMillis();
						if(aerialTransportDataAckParam.getPosition() >= transferInfor.size) {
							transferInfor.position = aerialTransportDataAckParam.getPosition();
							Logger.i("|UPDATE| ", "transfer aerial file succcess : " + strMac);
							if(transferInfor.callback != null) {
								transferInfor.callback.handleTransferResult(true);
							}
						} else {
							Logger.i("|UPDATE| ", "transfer aerial file position(" + aerialTransportDataAckParam.getPosition() + " : " + transferInfor.size + ") : " + strMac);
							transferInfor.position = aerialTransportDataAckParam.getPosition();
							transferNextData(transferInfor);
						}
					} else {
						Logger.e("|UPDATE| ", "transfer aerial file failed, sensor not ready : " + strMac);
						
						if(transferInfor.callback != null) {
							transferInfor.callback.handleTransferResult(false);
						}
					}				
				} else {
					Logger.e("|UPDATE| ", "transfer aerial file failed, no such mac : " + strMac);
				}
				
				return true;
			}
		case -14:
			{				
				String strMac = BytesUtil.macByte2String(aerialDataMsg.getSrcMac());
				if((transferInfor = fileTransferMng.getTransfer(strMac)) != null) {
					QueryProgressAckParam queryProgressAckParam = (QueryProgressAckParam) aerialDataMsg.getParam();
					// Same rules as sensor message type 85: there is no error code and the time is
					// not refreshed.
					if(queryProgressAckParam.getPosition() >= transferInfor.size) {
						transferInfor.position = queryProgressAckParam.getPosition();
						Logger.i("|UPDATE| ", "transfer aerial file succcess : " + strMac);
						if(transferInfor.callback != null) {
							transferInfor.callback.handleTransferResult(true);
						}
					} else {
						Logger.i("|UPDATE| ", "transfer aerial file position(" + queryProgressAckParam.getPosition() + " : " + transferInfor.size + ") : " + strMac);
						transferInfor.position = queryProgressAckParam.getPosition();
						transferNextData(transferInfor);
					}
				} else {
					Logger.e("|UPDATE| ", "transfer aerial file failed, no such mac : " + strMac);
				}
				
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends at most one chunk starting at transferInfor.position; the next chunk waits for the
	 * device's acknowledgement.
	 */
	private boolean transferNextData(FileTransferInfo transferInfor) {
		
		byte[] dataBuffer = new byte[TRANSEFER_DATA_LANGTH_MAX];
		int readRet = filesCache.read(transferInfor.path, transferInfor.position, dataBuffer);
		
		// A read result of zero or less (past the end, outside the cache window, or an I/O error)
		// sends nothing. Only the manager's timed re-query can restart the exchange then.
		if(readRet > 0) {
			
			if(transferInfor.fileType == FileTransferInfo.TRANSFER_FILE_TYPE_SENSORIMAGE) {
				// The whole 80-byte buffer is passed along with the real length. Bytes past
				// readRet keep their zero initial value.
				CmdInterface.instance().transferFile(transferInfor.bindNodeID, BytesUtil.macString2Byte(transferInfor.strMac), transferInfor.position, (byte)readRet, dataBuffer);
			} else {
				CmdInterface.instance().transferAerialFile(transferInfor.bindNodeID, BytesUtil.macString2Byte(transferInfor.strMac), transferInfor.position, (byte)readRet, dataBuffer);
			}
		}
		
		return true;
	}
}

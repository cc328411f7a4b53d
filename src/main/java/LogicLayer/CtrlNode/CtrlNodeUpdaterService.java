/*
 * Receives update files that a node pushes over a raw TCP socket, checks each against an expected
 * MD5, and then applies it. The node first sends a download request to nodeDealFileDownload, which
 * stores the file name, type, MD5 and version in shared fields, picks a directory and replies with
 * this device's IP, port 2323 and a resume offset. The node then connects, and HandlerThread
 * writes the bytes into a temp file starting at that offset. On a matching MD5 the file is renamed
 * and dealDownloadSuccess applies it, while a timer keeps re-sending the offer as long as a
 * transfer is unfinished.
 */
package LogicLayer.CtrlNode;

import Communication.ByteProtocol.CCDInfoMsg;
import Communication.CommunicationService;
import Communication.JsonProtocol.NodeCmdDef;
import Communication.communit.ICommand;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.NetworkSetting;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.UpdateManager.UpdateManager;
import LogicLayer.UpdateManager.VersionInfo;

import android.os.Environment;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.FileDownloadUtil;
import com.android.turingcatlogic.util.MD5FileUtil;
import com.android.turingcatlogic.util.UpdateUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlNodeUpdaterService {

	 /**
	  * Set by the accept loop and reset to null when that loop fails, which is how
	  * nodeDealFileDownload and getDownloadJson know to restart the listener.
	  */
	 ServerSocket serverSocket = null;
		 public static final int NODE_FILE_DOWNLOAD_PORT = 2323;  // 文件下载口
	     public static final int NODE_VERSION_TYPE_APP = 1;
	     public static final int NODE_VERSION_TYPE_SYSTEM = 2;
	     public static final int NODE_VERSION_TYPE_NODEJS = 3;
	     /**
	      * Holds the type from the latest request; dealDownloadSuccess branches on it, and a value
	      * other than the three NODE_VERSION_TYPE_* constants only logs an error.
	      */
	     private int NodeCurrentDownloadType = 0;
		 private volatile int NodeCurrentDownloadState = 0; //1 正在下载 2 下载完成
		 private int NodeCurrentDownloadClientID = 0;
		 /**
		  * Byte offset at which the next transfer resumes: the current length of the temp file, or
		  * 0 when none exists; reset to 0 after a verified download.
		  */
		 private long NodeCurrentFileDownloadRangeByte = 0;
		 private String NodeCurrentFileDownloadMd5 = "";
		 private String NodeCurrentFileDownloadFile = "";
		 private String NodeCurrentFileDownloadVersion = "";
		 private String NodeCurrentFileDownloadPath = "";
		 /**
		  * Base directory for app and nodejs downloads; also the text replaced by /cache to find a
		  * second copy after success.
		  */
		 private String mDownloadPath = UpdateManager.instance().getDownloadPath();
	 
	public CtrlNodeUpdaterService() {
		startServer();
		Timer updateTimer = new Timer();
		// First run comes after 1,000,000 ms (about 16.7 minutes), then every 2 minutes; while
		// state is 1 it re-sends the download offer, with a freshly computed resume offset, to the
		// client that asked, so an interrupted node can reconnect and continue.
		updateTimer.schedule(new TimerTask() {
		    @Override
		    public void run() {
                if(NodeCurrentDownloadState == 1 && !NodeCurrentFileDownloadFile.isEmpty() && !NodeCurrentFileDownloadMd5.isEmpty()){
                    JSONObject json = getDownloadJson();
                    ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_FILE_DOWNLAOD_ACK, NodeCurrentDownloadClientID, json, null, false);
                    int transSeq = 0;
                    CommunicationService.getInstance().sendCmdToClient(1, cmd, transSeq);
                }
		    }
		},1000000, 2 * 60 * 1000);

	}

    /**
     * Runs the blocking accept loop on a pool thread. One transfer is handled at a time: the
     * global doing-update flag is checked and set here before the socket is handed off,
     * HandlerThread clears it in its finally block, and a connection arriving meanwhile is closed
     * at once. An exception ends the loop and nulls serverSocket so the next request restarts it.
     */
    public void startServer() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
           @Override
           public void run() {
               try {
                   serverSocket = new ServerSocket(NODE_FILE_DOWNLOAD_PORT);
                   Socket socket = null;
                   while (true) {
                       //不能在主线程阻塞，不然在接受下次的连接前无法响应中断
                       socket = serverSocket.accept();
                       SocketAddress pAddr = socket.getRemoteSocketAddress();
                       Logger.d("|UPDATE| ", "Connection Accept Completed!" + pAddr);
                       if(SystemSetting.getInstance().isDoingUpdate()){
                           Logger.d("|UPDATE| ", "node update  正在处理下载文件，放弃此次升级");
                           socket.close();
                       }else{
                           SystemSetting.getInstance().setDoingUpdate(true);
                           ThreadPoolManager.getInstance().addTask(new HandlerThread(socket));
                       }
                   }
               } catch (Exception e) {
                   Logger.d("|UPDATE| ", "服务器异常: " + e.getMessage());
                   if (serverSocket != null) {
                       try {
                           serverSocket.close();
                       } catch (IOException ignored) {
                       }
                       serverSocket = null;
                   }
               }
           }
        });

    }

    /**
     * Receives one file from an accepted socket, taking name, directory, offset and MD5 from the
     * outer shared fields, so nodeDealFileDownload must have run for this file before the node
     * connects.
     */
    private class HandlerThread implements Runnable {
		private Socket socket;

		public HandlerThread(Socket client) {
			socket = client;
		}

		public void run() {
			DataInputStream input = null;
			RandomAccessFile outputStream = null;
            SystemSetting.getInstance().setDoingUpdate(true);

            Logger.d("|UPDATE| ","node update "+"下载升级文件 "+NodeCurrentFileDownloadFile+"offset :"+NodeCurrentFileDownloadRangeByte);
			try {
                File localDirPath = new File(NodeCurrentFileDownloadPath);
                // 判断文件是否存在，不存在的话自动创建该文件夹
                if (!localDirPath.exists()) {
                    localDirPath.mkdirs();
                }
                String chmodDirCmd = "chmod -R 755 "+ NodeCurrentFileDownloadPath;
                Runtime.getRuntime().exec(chmodDirCmd);

                // A finished file of the same name is deleted first, so the rename after
                // verification does not meet an older copy.
                File file_apk = new File(localDirPath, NodeCurrentFileDownloadFile);
                if (file_apk.exists())
                    file_apk.delete();
                String temp_file = NodeCurrentFileDownloadFile+"_temp";
                File outFile = new File(localDirPath, temp_file);
                // At offset 0 a fresh empty temp file replaces any leftover; otherwise the partial
                // temp file is kept and written on from the offset.
                if(NodeCurrentFileDownloadRangeByte == 0){
                    if (outFile.exists())
                        outFile.delete();
                    outFile.createNewFile();
                }
                // State 1 enables the timer's periodic re-offer until a verified download sets 2.
                NodeCurrentDownloadState = 1;
                long startPosition = NodeCurrentFileDownloadRangeByte;

                input = new DataInputStream(socket.getInputStream());
                String chmodFileCmd = "chmod 644 "+ NodeCurrentFileDownloadPath+"/"+temp_file;
                Runtime.getRuntime().exec(chmodFileCmd);
                outputStream = new RandomAccessFile(outFile, "rw");
				// Example: if the temp file held 3,145,728 bytes when the offer was made, writing
				// starts at byte 3,145,728 and curSize counts on from there.
				outputStream.seek(startPosition);

                byte[] buf = new byte[1024*1024];
                long curSize = startPosition;
                int ret = 0;
                int count = 0;
                // Reads until the node closes the stream, which is the only end-of-file signal;
                // progress is logged on every 20th read and each read is followed by a 10 ms
                // pause.
                while ((ret = input.read(buf)) != -1) {
                    outputStream.write(buf, 0, ret);
                    curSize += ret;
                    if(count++%20 == 0){
                        Logger.d("|UPDATE| ","node update 收到字节数："+curSize);
                    }
                    Thread.sleep(10);
                }
                Logger.d("|UPDATE| ","node update 下载完成,接收到的字节数："+ curSize);
                // The MD5 is taken over the whole temp file, including bytes from earlier partial
                // transfers, and compared without regard to case.
                String fileMD5 = MD5FileUtil.getFileMD5String(outFile).toUpperCase();
                if (NodeCurrentFileDownloadMd5.toUpperCase().equals(fileMD5)) {
                    Logger.i("|UPDATE| ","node update 校验MD5成功");
                    FileDownloadUtil.rename(NodeCurrentFileDownloadPath,temp_file,NodeCurrentFileDownloadFile);
                    NodeCurrentDownloadState = 2;
                    String path = NodeCurrentFileDownloadPath+"/"+NodeCurrentFileDownloadFile;
                    // Resetting the offset here makes the next request for the same name start
                    // from zero.
                    NodeCurrentFileDownloadRangeByte = 0;

                    // The extension keeps its dot, e.g. /x/repeater_soft/app.apk gives .apk; with
                    // no dot the whole path is used.
                    int extSplitPos = path.lastIndexOf(".");
                    String extension = extSplitPos < 0 ? path :path.substring(extSplitPos, path.length());//文件扩展名
                    // Deletes every other file in the download directory ending with the same
                    // extension, keeping only the newly verified one.
                    removeOtherApkFiles(NodeCurrentFileDownloadFile, extension);
                    dealDownloadSuccess(NodeCurrentDownloadType, path);
                    // Maps the path under the download base to the same relative path under
                    // /cache; if a copy exists there, the directory field is repointed to it and
                    // the same pruning runs there, leaving NodeCurrentFileDownloadPath changed
                    // until the next request sets it again.
                    String oldPath = path.replaceAll(mDownloadPath, "/cache");
                    if(new File(oldPath).exists()){
                        //删除对应path的
                        NodeCurrentFileDownloadPath = new File(oldPath).getParent();
                        removeOtherApkFiles(NodeCurrentFileDownloadFile, extension);
                    }
                    Logger.d("|UPDATE| ","node update :"+extension+"*"+NodeCurrentFileDownloadFile+"*"+path);
                } else {
                    Logger.fd("|UPDATE| ","node update 校验MD5失败 本地："+NodeCurrentFileDownloadMd5 +" 下载："+  fileMD5);
                    // The mismatched file is deleted, so the next offer's rangeByte falls back to
                    // 0 and the whole file is sent again.
                    outFile.delete();
                }
			} catch (Exception e) {
							e.printStackTrace();
							Logger.fd("|UPDATE| ","node update 内存卡空间已满或者内存卡文件数量上限，请清理空间" );
			} finally {
                // Clearing the flag here, whatever the outcome, lets the accept loop take the next
                // connection.
                SystemSetting.getInstance().setDoingUpdate(false);
                // 关闭资源
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						socket = null;
						Logger.d("node update 客户端 finally 异常:" + e.getMessage());
					}
				}
			}
            Logger.d("node update 下载完成 "+NodeCurrentFileDownloadFile );
		}
	}

    /**
     * Matching uses the suffix only, so with endsWith set to .apk all other .apk files directly in
     * the current download directory are removed; subdirectories are left alone.
     */
    void removeOtherApkFiles(String useFileName, String endsWith){
        File dir = new File(NodeCurrentFileDownloadPath);
        if(dir.isDirectory()){
            String[] files = dir.list();
            for(String fileName : files){
                File file = new File(NodeCurrentFileDownloadPath,fileName);
                if(file.isFile() && fileName.endsWith(endsWith) && !useFileName.equals(fileName)){
                    file.delete();
                }
            }
        }
    }

    /**
     * Records the new MD5, and the version for system and nodejs files, in the control device
     * info, then applies the file by type: app files go through pm install -r, system files
     * trigger a command chosen by the model in the version string, and nodejs archives are
     * unzipped into /data/js with a reboot 5 seconds later. If the unzip throws an IOException,
     * the failure is logged and no reboot is scheduled.
     */
    void dealDownloadSuccess(int type, String path) {
        if(type == NODE_VERSION_TYPE_APP){
            SystemSetting.getInstance().getCtrlDeviceInfo().setSoftVersionMd5(NodeCurrentFileDownloadMd5);
            UpdateUtil.execRootCmdSilent("pm install -r "+ shellQuote(path));
        }else if(type == NODE_VERSION_TYPE_SYSTEM){
            SystemSetting.getInstance().getCtrlDeviceInfo().setSystemVersionMd5(NodeCurrentFileDownloadMd5);
            SystemSetting.getInstance().getCtrlDeviceInfo().setSystemProductVer(NodeCurrentFileDownloadVersion);
            VersionInfo versionInfo = new VersionInfo(NodeCurrentFileDownloadVersion);
            // For a model other than these three no command runs, though the MD5 and version are
            // already stored.
            if(versionInfo.getModel().equals("TCMC10A")) {
                UpdateUtil.execRootCmdSilent("reboot2");
            }else if(versionInfo.getModel().equals("TCMC10S")) {
                UpdateUtil.execRootCmdSilent("test_misc");
            }else if(versionInfo.getModel().equals("iTCMC20S")) {
                UpdateUtil.execRootCmdSilent("test_misc -u");
            }
        }else if(type == NODE_VERSION_TYPE_NODEJS){
            SystemSetting.getInstance().getCtrlDeviceInfo().setNodeVersionMd5(NodeCurrentFileDownloadMd5);
            SystemSetting.getInstance().getCtrlDeviceInfo().setNodeVersionVer(NodeCurrentFileDownloadVersion);
            UpdateUtil.execRootCmdSilent("chmod -R 777 /data/js");
            try {
                UpdateUtil.unZip(path,"/data/js");
                UpdateUtil.execRootCmdSilent("chmod -R 777 /data/js");
                Logger.d("|UPDATE| ","nodeJs 更新任务完成 5秒后重启设备···");
                Timer reboot = new Timer();
                reboot.schedule(new TimerTask() {
                    public void run() {
                        UpdateUtil.execRootCmdSilent("reboot");
                    }
                }, 5000);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e("|UPDATE| ", "nodeJs 更新失败···");
            }

        }else{
            Logger.e("|UPDATE| ", "升级类型未定义:" + type);
        }

    }

    /**
     * Echoes the request's type and nodeDevID and reports the app version code and the system,
     * nodejs and RF433 versions with errorCode 0; a missing type or nodeDevID throws
     * JSONException, which is only printed, so the reply comes back empty.
     */
    public JSONObject nodeGetVersion(int clientID, JSONObject json){
        JSONObject jsonAck = new JSONObject();
        try {
            Logger.d(("node update:" + json.toString()));
            int type = json.getInt("type");
            int nodeDevID = json.getInt("nodeDevID");

            //软件版本号，系统版本号
            int  current_version = UpdateUtil.getCurrentVersionCode(App.context);
            String softVersion =Integer.toString(current_version);
            String sysVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getSystemProductVer();
            String nodeVersion = SystemSetting.getInstance().getCtrlDeviceInfo().getNodeVersionVer();

            CCDInfoMsg ccdInfoMsg =  CmdInterface.instance().getCtrlSN();
            String aerialVersion = ""+ccdInfoMsg.getRF433Version();

            // 组json包传出去
            jsonAck.put("type", type);
            jsonAck.put("nodeDevID", nodeDevID);
            jsonAck.put("sysVersion", sysVersion);
            jsonAck.put("softVersion", softVersion);
            jsonAck.put("nodeVersion", nodeVersion);
            jsonAck.put("aerialVersion", aerialVersion);
            jsonAck.put("errorCode", 0);

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonAck;
    }

    /**
     * Entry point for a node's download request: it overwrites the shared transfer fields,
     * restarts the listener if it has stopped, chooses the directory by type (repeater_nodejs or
     * repeater_soft under the download base, else the system download cache directory) and reports
     * the current temp-file length as rangeByte so the node can resume.
     */
    public JSONObject nodeDealFileDownload(int clientID, JSONObject json){
        JSONObject jsonAck = new JSONObject();
        try {
            Logger.d(("node update:" + json.toString()));
            NodeCurrentDownloadType = json.getInt("type");
            String fileDir = json.getString("fileDir");
            // Only the last path segment of fileDir names the local file inside the chosen
            // directory.
            NodeCurrentFileDownloadFile = getName(fileDir);
            NodeCurrentFileDownloadMd5 = json.getString("versionMd5");
            NodeCurrentFileDownloadVersion = json.getString("version");
            NodeCurrentDownloadClientID = clientID;

            if(serverSocket == null){
                startServer();
            }
            SystemSetting.getInstance().getNetworkSetting();
            String ip = NetworkSetting.getLocalIpAddress();

            if(NodeCurrentDownloadType == NODE_VERSION_TYPE_NODEJS){
                NodeCurrentFileDownloadPath = mDownloadPath+"/repeater_nodejs";
            }else if(NodeCurrentDownloadType == NODE_VERSION_TYPE_APP) {
                NodeCurrentFileDownloadPath = mDownloadPath + "/repeater_soft";
            }else {
                NodeCurrentFileDownloadPath = Environment.getDownloadCacheDirectory().getAbsolutePath();
            }
            String temp_file = NodeCurrentFileDownloadFile+"_temp";
            File outFile = new File(NodeCurrentFileDownloadPath,temp_file);
            if(outFile.exists()){
                NodeCurrentFileDownloadRangeByte = outFile.length();
            }else{
                NodeCurrentFileDownloadRangeByte = 0;
            }
            // 组json包传出去
            jsonAck.put("type", NodeCurrentDownloadType);
            jsonAck.put("port", NODE_FILE_DOWNLOAD_PORT);
            jsonAck.put("ip", ip);
            jsonAck.put("rangeByte", NodeCurrentFileDownloadRangeByte);
            jsonAck.put("errorCode", 0);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonAck;
    }

    /**
     * Builds the same offer as nodeDealFileDownload from the stored fields without reading a
     * request; the timer uses it for re-sends, and rangeByte is recomputed from the temp file each
     * time.
     */
    public JSONObject getDownloadJson( ){
        JSONObject jsonAck = new JSONObject();
        try {
            if(serverSocket == null){
                startServer();
            }
            String ip = NetworkSetting.getLocalIpAddress();
            String temp_file = NodeCurrentFileDownloadFile+"_temp";
            File outFile = new File(NodeCurrentFileDownloadPath,temp_file);
            if(outFile.exists()){
                NodeCurrentFileDownloadRangeByte = outFile.length();
            }else{
                NodeCurrentFileDownloadRangeByte = 0;
            }
            // 组json包传出去
            jsonAck.put("port", NODE_FILE_DOWNLOAD_PORT);
            jsonAck.put("ip", ip);
            jsonAck.put("rangeByte", NodeCurrentFileDownloadRangeByte);
            jsonAck.put("type", NodeCurrentDownloadType);
            jsonAck.put("errorCode", 0);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonAck;
    }

    /**
     * Wraps the text in single quotes and turns each embedded quote into a close-escape-reopen
     * sequence, e.g. a'b becomes 'a'\''b', so a path with spaces or quotes reaches the shell as
     * one argument.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * E.g. /sdcard/x/app.apk gives app.apk; a string with no slash is returned unchanged, and one
     * ending in a slash gives an empty name.
     */
    public String getName(String path){
        int splitPos = path.lastIndexOf("/");
        String name = splitPos >= 0 ? path.substring(splitPos + 1, path.length()) : path;//文件名
        return name;
    }


}

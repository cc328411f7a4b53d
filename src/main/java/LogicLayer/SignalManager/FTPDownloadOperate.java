/*
 * Fetches one file over FTP with an anonymous login in binary mode, creating parent directories as
 * needed, and deletes the local file on any failure.
 */
package LogicLayer.SignalManager;

import Communication.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTPClient;

public class FTPDownloadOperate implements IDownloadOperat {

	public FTPDownloadOperate() {
	}

	@Override
	public boolean download(String url, String remoteDir, String localDir) {
		File localFile = new File(localDir);
    	// An existing local file counts as success without contacting the server.
    	if(localFile.exists())
    		return true;
    	
		FTPClient ftpClient =  new FTPClient();
		ftpClient.setControlEncoding("UTF-8");
		String remoteFileName = remoteDir;
		FileOutputStream fos = null;
		boolean bRet = true;
		try {
			ftpClient.connect(url);
			ftpClient.login("anonymous", "12345678");
			
			// localDir must contain a '/'. Otherwise substring throws a runtime exception, which
			// the IOException catch does not handle.
			File dirs = new File(localDir.substring(0,localDir.lastIndexOf("/")));
			if(!dirs.exists()) {
				dirs.mkdirs();
			}
			
			fos = new FileOutputStream(localDir);
			ftpClient.setBufferSize(1024);
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			bRet = ftpClient.retrieveFile(remoteFileName, fos);
			Logger.d("|CMD| ", "ftpClient getfile:"+bRet);
		} catch (IOException e) {
			e.printStackTrace();
			bRet = false;
		} finally {
			IOUtils.closeQuietly(fos);
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				bRet = false;
			}
		}
		// A failure in connect, transfer or disconnect removes any partial file.
		if(!bRet)
			localFile.delete();
		return bRet;
	}

}

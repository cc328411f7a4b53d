/*
 * Downloads url plus remoteDir over HTTP into a freshly recreated local file, checks the byte
 * count against the content length, and deletes the file on failure.
 */
package LogicLayer.SignalManager;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPDownloadOperate implements IDownloadOperat {

	@Override
	public boolean download(String url, String remoteDir, String localDir) {
		boolean bRet = false;
		try {
			if(!url.contains("http")) {
				url = "http://"+url;
			}
			url += remoteDir;
			URL httpUrl = new URL(url);
			HttpURLConnection httpURLConnection = (HttpURLConnection) httpUrl
					.openConnection();
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setConnectTimeout(60000);
			httpURLConnection.setReadTimeout(60000);
			int length;
			int startPosition = 0;
			
			File dirs = new File(localDir.substring(0,localDir.lastIndexOf("/")));
			if(!dirs.exists()) {
				dirs.mkdir();
			}
			
			int i = 0;
			InputStream inputStream;
			String fileName = localDir;
			File file = new File(fileName);
			if(file.exists())
				file.delete();
			file.createNewFile();
			length = httpURLConnection.getContentLength();
			startPosition = 0;
			inputStream = httpURLConnection.getInputStream();
			

			RandomAccessFile outputStream = new RandomAccessFile(file, "rw");
			try {
			outputStream.seek(startPosition);
			final int BUF_SIZE = 10 * 1024;
			byte[] buf = new byte[BUF_SIZE];
			startPosition += i;
			int curSize = startPosition;
			while ((i = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, i);
				curSize = curSize + i;
				// Stops at the content length. With length 25600, chunks of 10240, 10240 and 5120
				// reach 25600 and end the loop.
				if(curSize == length)
					break;
				Thread.sleep(10);
			}
			// An unknown length (zero or less) counts as success, but receiving zero bytes is a
			// failure. A stream that ends short, say at 20000 of 25600, also fails.
			bRet = length <= 0 || curSize == length;
			
			if(curSize <=0) {
				file.delete();
				bRet = false;
			}
			} finally {
			inputStream.close();
			outputStream.close();
			httpURLConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		if(!bRet)
			new File(localDir).delete();
		return bRet;
	}

}

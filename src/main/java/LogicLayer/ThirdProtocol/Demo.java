/*
 * Standalone test code. getImageURI POSTs to a URL and saves the body to a file; on 401 it builds
 * a Digest or Basic Authorization header and retries once. test runs ONVIF device discovery on the
 * shared thread pool and prints the UUID of each device it finds.
 */
package LogicLayer.ThirdProtocol;

import LogicLayer.ThirdProtocol.onvif.OnvifDeviceUtil;
import LogicLayer.ThirdProtocol.onvif.response.DiscovercyResponse;
import LogicLayer.Util.CodecUtil;

import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;

public class Demo {

    public static void getImageURI(String path,String header,File file) throws Exception{
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5*1000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);

        if(header!=null) {
            conn.addRequestProperty("Authorization", header);
        }
        // On 200 the body is copied in 1024-byte chunks. If writing fails, the partial file is
        // closed and deleted and the exception rethrown; the input stream is closed in every case.
        if(conn.getResponseCode()==200){
            //代表请求资源成功，获得了图片的输入流，
            InputStream is = conn.getInputStream();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];

                int len = 0;
                while((len = is.read(buffer))!=-1){
                    fos.write(buffer,0,len);
                }
                fos.close();
                // Set to null only after a successful close, so the catch block deletes the file
                // only if writing or closing failed.
                fos = null;
            } catch (Exception e) {
                if (fos != null) {
                    try { fos.close(); } catch (Exception ignored) { }
                    file.delete();
                }
                throw e;
            } finally {
                is.close();
            }
            return;
        }else if(conn.getResponseCode()==401){
            //未授权，客户端如果想下载图片，需要进行授权操作
            String s1 = conn.getHeaderField("WWW-Authenticate");
            String nonce = "";
            if(s1.indexOf("nonce=")!=-1){
                // "nonce=" is six characters, so +7 also skips the opening quote, and the value
                // ends at the next quote; nonce="abc" yields abc.
                nonce = s1.substring(s1.indexOf("nonce=")+7,s1.indexOf("\"",s1.indexOf("nonce=")+7));
            }

            String realm = s1.substring(s1.indexOf("realm=")+7,s1.indexOf("\"",s1.indexOf("realm=")+7));

            // HA1 = MD5(user:realm:password) and HA2 = MD5(method:uri), using the path and query
            // from url.getFile(); the response below is MD5(HA1:nonce:HA2), with no qop or cnonce.
            String ha1 = CodecUtil.MD5("admin:" + realm + ":PASSWORD");

            String uri = url.getFile();
            String ha2 = CodecUtil.MD5("POST:" + uri);

            String authorization =null;
            // A challenge containing "digest" in any case gets a Digest header; any other
            // challenge gets Basic with the same user and password Base64-encoded.
            if(s1.toLowerCase().indexOf("digest")!=-1) {
                String response = CodecUtil.MD5(ha1 + ":" + nonce + ":" + ha2);
                authorization = "Digest username=\"admin\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + uri + "\", response=\"" + response + "\"";
            }else {
                authorization = "Basic " + new String(Base64.encodeBase64("admin:PASSWORD".getBytes()));
            }
            //使用authorization重新请求
            if (header == null) {
                // The retry passes the header, so a second 401 is not retried again; after it
                // returns, this call still prints its own 401 code.
                getImageURI(path, authorization, file);
            }
        }
        System.out.println(conn.getResponseCode());
    }

    public static void test(){
        System.out.println("aaaa");
        // Discovery runs on a pool thread; a null or empty result prints nothing.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Collection<DiscovercyResponse> discovercyResponseCollection =  OnvifDeviceUtil.discoveryOnvifDevice();
                if(discovercyResponseCollection!=null && discovercyResponseCollection.size()>0) {
                    for (DiscovercyResponse discovercyResponse : discovercyResponseCollection) {
                        System.out.println(discovercyResponse.getUuid());
                    }
                }
            }
        });

    }


    public static void main(String[] args){
        UUID.randomUUID();
        test();
    }
}

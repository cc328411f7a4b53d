/*
 * Reads the server host name and IP from a properties asset bundled with the app, for use by
 * SystemSetting.init when it builds server addresses. If the asset cannot be opened or read, the
 * constructor returns early, leaving the built-in host and a null IP.
 */
package LogicLayer.SystemSetting;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TuringCatHosts {
	private String dhHost = "dh.hub-service.example";
	private String dhIp;
	
	public TuringCatHosts(Context context) {
		Properties properties = new Properties();
        AssetManager assetManager = context.getAssets(); 
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("turingcathosts.properties");
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both fields are overwritten, and a key missing from the file yields null.
        dhHost = properties.getProperty("dh_host");
        dhIp = properties.getProperty("dh_ip");
	}
	
	public String getDhHost() {
		return dhHost;
	}
	public String getDhIp() {
		return dhIp;
	}
}

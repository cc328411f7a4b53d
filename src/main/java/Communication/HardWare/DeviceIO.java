package Communication.HardWare;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Access to device files such as the LED brightness files under /sys.
 */
public class DeviceIO {

	/**
	 * Writes value to the file at path, as a shell "echo -n value > path" does.
	 */
	public static void write(String path, String value) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(value.getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}
	}
}

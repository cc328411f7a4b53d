/*
 * Copies one asset file to a path on disk, creating missing parent directories, and reports
 * whether the copy succeeded.
 */
package LogicLayer.SignalManager.IrDB;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把assets中的数据库文件复制到文件系统
 */
public class AssetsDbMng {

    /**
     * @return 复制成功返回true
     */
    public static boolean copyAssetsToFilesystem(Context context, String assetsName, String destPath) {
        File dest = new File(destPath);
        File dir = dest.getParentFile();
        // Only a failed mkdirs on a missing directory aborts; an existing directory, or a path
        // with no parent, goes on.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetsName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // The streams are closed before this block runs. The partial file is removed so a
            // later exists() check, as in SignalDBOprator.init, does not take it as complete.
            dest.delete();
            return false;
        }
    }
}

/*
 * Writes bitmaps to files as JPEG and reads image files back downscaled. getBitmapFromFile first
 * runs a bounds-only decode through getInSampleSize, then decodes the pixels with the chosen
 * power-of-two sample size.
 */
package LogicLayer.Util;

import Communication.log.Logger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static final String TAG = "BitmapUtil";

    public static boolean saveBitmap(Bitmap bitmap, File file) {
        // Returns true only when compress and flush finish without IOException; the stream is
        // closed in finally either way.
        boolean isSuccess = false;
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.flush();
            isSuccess = true;
        } catch (IOException e){
            Logger.d(TAG, e.getMessage());
        } finally {
            try {
                if (os != null) {
                    os.close();
                    os = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public static Bitmap getBitmapFromFile(File file, int w, int h) {
        Bitmap bitmap = null;
        if (file != null && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();

            int inSampleSize = getInSampleSize(options, file, w, h);
            options.inSampleSize = inSampleSize;
            // RGB_565 uses two bytes per pixel instead of four and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        return bitmap;
    }

    private static int getInSampleSize(BitmapFactory.Options options, File src, int maxW, int maxH) {
         // 设置为true,不会申请内存,只会得到图片的原始宽高
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);

        int inSampleSize = 1;
        int oriW = options.outWidth;
        int oriH = options.outHeight;
        // Starting at twice the limit means images up to double the requested size load unscaled.
        // Example: 4000x3000 with limits 500x500 doubles the bound from 1000 to 2000 to 4000,
        // giving sample 4 and about 1000x750. Limits must be positive, since a zero bound never
        // grows.
        int w = maxW * 2;
        int h = maxH * 2;
        while (oriW > w
                || oriH > h) {
            w *= 2;
            h *= 2;
            inSampleSize *= 2;
        }
        // Reset so that the same options object decodes pixels on the next call.
        options.inJustDecodeBounds = false;
        return inSampleSize;
    }
}

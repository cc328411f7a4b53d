/*
 * Turns text into a QR code or CODE_128 barcode bitmap by asking zxing's MultiFormatWriter for a
 * bit matrix and painting set bits black and the rest white. The barcode variant can reserve a
 * strip at the bottom and draw the text there. Empty or null text, non-positive sizes and encoding
 * failures all give null.
 */
package com.android.turingcat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码与条形码图片(编码由 zxing core 完成)
 */
public class QRCode {

    public Bitmap createQrCodeImageMax(String text, int width, int height) {
        return encode(text, BarcodeFormat.QR_CODE, width, height);
    }

    /**
     * CODE_128 barcode; with withText the text is drawn under the bars.
     */
    public Bitmap creatBarcode(Context context, String text, int width, int height, boolean withText) {
        if (!withText) {
            return encode(text, BarcodeFormat.CODE_128, width, height);
        }
        // The text size is a fifth of the height and the bars lose one and a half text sizes: for
        // height 100, the text is 20, the bars are 70 tall and the baseline sits at 95.
        int textSize = Math.max(1, height / 5);
        Bitmap bars = encode(text, BarcodeFormat.CODE_128, width, height - textSize - textSize / 2);
        if (bars == null) {
            return null;
        }
        // The bars are drawn at the top-left of a white canvas of the full requested size.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bars, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, width / 2f, height - textSize / 4f, paint);
        return result;
    }

    private Bitmap encode(String text, BarcodeFormat format, int width, int height) {
        if (text == null || text.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            // UTF-8 lets non-ASCII text be encoded, and a zero margin removes the blank border
            // around the code.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
            // The bitmap follows the matrix dimensions, which zxing may make different from the
            // requested ones.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}

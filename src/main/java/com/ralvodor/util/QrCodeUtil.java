/*
 * Renders text as a square QR bitmap with ZXing and can paint a logo over its centre. createQrCode
 * encodes with UTF-8, the highest error-correction level and a one-module quiet zone, then copies
 * the bit matrix into ARGB pixels. addLogo draws that bitmap and the scaled logo onto a new
 * bitmap.
 */
package com.ralvodor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes for share pictures: black on white, with room for a small logo in the middle (high error
 * correction, so the code still reads under the logo).
 */
public final class QrCodeUtil {

    private QrCodeUtil() {
    }

    /** A size x size QR code of the content. */
    public static Bitmap createQrCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // The bitmap takes the matrix's own width and height, which are what the pixel loop fills.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row, at index y * w + x.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** The QR code with the logo drawn over its centre at a fifth of its width; the code itself when either is missing. */
    public static Bitmap addLogo(Bitmap qrCode, Bitmap logo) {
        if (qrCode == null || logo == null) {
            return qrCode;
        }
        int w = qrCode.getWidth();
        int h = qrCode.getHeight();
        // For a 500 px code the logo is 100 px, drawn from (200, 200) to (300, 300). The logo is
        // stretched into that square whatever its aspect.
        int logoSize = w / 5;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(qrCode, 0, 0, null);
        int left = (w - logoSize) / 2;
        int top = (h - logoSize) / 2;
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        return out;
    }
}

/*
 * Renders text as a QR code bitmap with ZXing, one pixel per matrix cell.
 */
package com.ixnelio.t2o.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class EncodingHandler {
	/** The text as a black-on-white QR code of size x size pixels. */
	public static Bitmap createQRCode(String str, int size) throws WriterException {
		// The matrix can come out larger than size when the code needs more room, so the bitmap
		// takes the matrix's own dimensions.
		BitMatrix m = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size);
		int w = m.getWidth(), h = m.getHeight();
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major order: pixel (x, y) lands at y * w + x, which is what setPixels with
				// stride w expects.
				px[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.setPixels(px, 0, w, 0, 0, w, h);
		return b;
	}
}

/*
 * Encodes text with zxing into a CODE_128 barcode or QR code matrix, then paints each module black
 * or white into an ARGB_8888 bitmap of the matrix's size.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 取票条形码与二维码（zxing）
 */
public class BarcodeUtils {

	/** CODE_128 条形码 */
	public static Bitmap createBarcodeBitmap(Context context, String content, int width, int height,
			boolean displayCode) throws WriterException {
		// encode throws WriterException when zxing cannot encode the content in this format.
		return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height));
	}

	public static Bitmap createQrCode(String content, int width, int height) throws WriterException {
		return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height));
	}

	private static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major layout: with width 200, module (x 3, y 2) goes to index 2 * 200 + 3 = 403,
		// matching the stride passed to setPixels.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// Size comes from the matrix, not the requested width and height, since the two need not
		// match.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}

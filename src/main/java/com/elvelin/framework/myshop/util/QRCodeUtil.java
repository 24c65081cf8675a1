/*
 * Renders text as a 300 by 300 QR code Bitmap with ZXing, either plain or with a caller-supplied
 * logo painted over its centre. Both methods encode the text with UTF-8 as the character set. They
 * then copy the resulting bit matrix into an ARGB pixel array, black for set modules and opaque
 * white otherwise, and build the Bitmap from that array. The plain version catches encoding errors
 * and returns null, while the logo version lets WriterException reach the caller.
 */
package com.elvelin.framework.myshop.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码生成工具类
 */
public class QRCodeUtil {

	/** 二维码宽度 */
	private static int qrWidth = 300;
	/** 二维码高度 */
	private static int qrHeight = 300;
	
	/**
	 * 生成二维码不带logo
	 */
	public static Bitmap createQRCode(String text) {
		Bitmap bitqr = null;
		try {
			// Null or empty text returns null before any encoding is attempted.
			if (text == null || "".equals(text) || text.length() < 1) {
				return null;
			}
			// 用于设置QR二维码参数
			Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
			qrParam.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置编码方式

			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE, qrWidth, qrHeight, qrParam);

			int w = qrWidth;
			int h = qrHeight;
			// The buffer is row-major: pixel (x, y) sits at y * w + x, so with w = 300 the pixel
			// (10, 2) is at index 610.
			int[] data = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (martix.get(x, y))
						data[y * w + x] = 0xff000000;// black pixel
					else
						data[y * w + x] = -1;// -1 is 0xFF FF FF FF;white pixel

				}
			}

			bitqr = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitqr.setPixels(data, 0, w, 0, 0, w, h);

		} catch (WriterException e) {
			e.printStackTrace();
		}

		// This is still null if encode threw, because bitqr is only assigned after a successful
		// encode.
		return bitqr;
	}

	/**
	 * 生存带logo的二维码
	 */
	public static Bitmap createQRCodeWithLogo(String text, final Bitmap bitmap) throws WriterException {
		Matrix m = new Matrix();
		// These factors scale the logo to 80 by 80 whatever its size; a 160 by 240 image gets 0.5
		// and about 0.333. A null bitmap throws here, before any encoding.
		float sx = 80f / bitmap.getWidth();
		float sy = 80f / bitmap.getHeight();// 设置高和宽
		m.setScale(sx, sy);// 设置缩放比例
		Bitmap logoTemp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);

		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// Level H is the highest QR error correction level, so the code can still be read with its
		// centre covered by the logo.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

		MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
		BitMatrix bitMatrix = qrCodeWriter.encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		int halfW = width / 2;
		int halfH = height / 2;

		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {

				// The strict bounds give a 79 by 79 window. With width 300, halfW is 150, so x
				// runs from 111 to 189 and maps to logo column 1 to 79; row and column 0 of the
				// scaled logo are never drawn.
				if (x > halfW - 40 && x < halfW + 40 && y > halfH - 40 && y < halfH + 40) {
					pixels[y * width + x] = logoTemp.getPixel(x - halfW + 40, y - halfH + 40);
				} else {
					if (bitMatrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
		}
		Bitmap bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmapResult.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmapResult;
	}
}

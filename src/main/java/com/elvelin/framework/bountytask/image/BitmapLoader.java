/*
 * Decodes an image file at reduced size with two passes over the file: one that reads only the
 * bounds, and one that decodes with a power-of-two sample size chosen from them.
 */
package com.elvelin.framework.bountytask.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapLoader {


	public static int sampleSize;
	public static boolean enabled = true;
	
	public static List<Bitmap> bitmapCache = new ArrayList<Bitmap>();
	public static ArrayList<String> pathCache = new ArrayList<String>();

	/**
	 * Decodes the image at the given path, downsampled by a power of two
	 * until both sides are at most 1000 pixels.
	 */
	public static Bitmap loadSampledBitmap(String path) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)));

		
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, op);
		bis.close();
		
		int scale = 0;
		int requestedWidth = 1000;
		int requestedHeight = 1000;
		// Each step halves both sides until neither exceeds 1000: a 4000x3000 image stops at scale
		// 2, inSampleSize 4, about 1000x750.
		while ((op.outWidth >> scale > requestedWidth)
				|| (op.outHeight >> scale > requestedHeight))
			scale++;
		
		// The bounds pass consumed the first stream, so the file is reopened for the real decode.
		bis = new BufferedInputStream(new FileInputStream(new File(path)));
		op.inSampleSize = (int) Math.pow(2, scale);
		op.inJustDecodeBounds = false;
		
		// The finally block closes the second stream even when decoding throws.
		try {
			return BitmapFactory.decodeStream(bis,null, op);
		} finally {
			bis.close();
		}
	}

}

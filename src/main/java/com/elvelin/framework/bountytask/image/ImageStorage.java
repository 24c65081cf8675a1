package com.elvelin.framework.bountytask.image;

import android.graphics.Bitmap;

import com.selberix.b2bapp.MaisidiApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the images picked for a task submission as JPEG files in one folder of the cache, and
 * clears that folder once the submission has gone through.
 */
public class ImageStorage {

	private static File getDir() {
		return new File(MaisidiApplication.getInstance().getCacheDir(), "bountytask");
	}

	/**
	 * Writes the bitmap as "name.JPEG" into the folder, replacing a file of the same name.
	 */
	public static void save(Bitmap bitmap, String name) throws IOException {
		File dir = getDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".JPEG"));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Deletes every saved image and the folder itself.
	 */
	public static void clear() {
		File dir = getDir();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		dir.delete();
	}
}

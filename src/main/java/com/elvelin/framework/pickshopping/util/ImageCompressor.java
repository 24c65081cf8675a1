package com.elvelin.framework.pickshopping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.elvelin.framework.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Turns an image into Base64 JPEG data for upload.
 */
public class ImageCompressor {

    /**
     * Reads the image at uri, lowers the JPEG quality in steps of 10 until the data is at most
     * maxKb kilobytes (or the quality is 10), and returns it as Base64. Returns null when the image
     * cannot be read.
     */
    public static String compress(Uri uri, float maxKb, Context context) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.toByteArray().length / 1024f > maxKb && quality > 10) {
                out.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            return AppUtils.encodeBase64(out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

/*
 * Two-level bitmap cache for Volley's ImageLoader: an in-memory LRU first, then files under the
 * app cache directory. putBitmap writes to both levels. getBitmap tries memory and falls back to
 * reading the file, but a disk hit is not put back into memory, so the next request reads the disk
 * again. File paths are built from the part of the URL starting at its first "http", and any path
 * that resolves outside the cache directory is skipped.
 */
package com.elvelin.framework.http;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.elvelin.framework.util.BitmapCodec;
import com.android.volley.toolbox.ImageLoader;
import com.selberix.b2bapp.MaisidiApplication;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * 磁盘内存二级缓存
 */
public class DiskBackedImageCache implements ImageLoader.ImageCache {

    /**
     * The limit is 4 MiB in bytes, because ImageCacheLruCache sizes each entry by its bitmap
     * memory.
     */
    private LruCache<String,Bitmap> cache = new ImageCacheLruCache(this, 4 * 1024 * 1024);

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bmp = cache.get(url);
        if (bmp == null){
            bmp = this.loadFromDisk(url,bmp);
        }
        return bmp;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
        this.saveToDisk(url, bitmap);
    }

    private Bitmap loadFromDisk(String url,Bitmap defaultVal){
        Bitmap result = defaultVal;

        if (!TextUtils.isEmpty(url) && url.contains("http")){
            try {
                String urlhttp = url.substring(url.indexOf("http"));
                URL urlPacket = new URL(urlhttp);

                File externalRootDir = MaisidiApplication.getInstance().getCacheDir();//这个目录应用卸载才会删除
                externalRootDir.mkdirs();
                String saveFilePath = externalRootDir.getPath()+urlPacket.getFile();

                File saveFile = new File(saveFilePath);
                // Skips paths such as "/../x" whose canonical form leaves the cache directory.
                if (!isInsideDir(externalRootDir, saveFile)) {
                    return result;
                }
                File saveDir = new File(saveFile.getParent());//保证文件所属目录存在
                saveDir.mkdirs();

                if (saveFile.exists()){//缓存文件存在
                    byte[] buff = FileUtils.readFileToByteArray(saveFile);

                    result = BitmapCodec.decode(buff);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            // Any read or decode error is printed and treated as a miss.
            return result;
        }
        // An empty key, or one without "http", returns null without touching the disk.
        return null;
    }

    private void saveToDisk(String url,Bitmap bmp){
        if (!TextUtils.isEmpty(url) && url.contains("http") && bmp != null){
            try {
                String urlhttp = url.substring(url.indexOf("http"));
                URL urlPacket = new URL(urlhttp);

                File externalRootDir = MaisidiApplication.getInstance().getCacheDir();//这个目录应用卸载才会删除
                externalRootDir.mkdirs();
                String saveFilePath = externalRootDir.getPath()+urlPacket.getFile();

                File saveFile = new File(saveFilePath);
                if (!isInsideDir(externalRootDir, saveFile)) {
                    return;
                }
                File saveDir = new File(saveFile.getParent());
                saveDir.mkdirs();

                byte[] buff = BitmapCodec.encode(bmp);
                FileUtils.writeByteArrayToFile(saveFile,buff);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator stops a sibling such as "/cache2" from passing as inside
        // "/cache".
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}

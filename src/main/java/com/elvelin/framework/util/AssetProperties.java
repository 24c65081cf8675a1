/*
 * Reads one boolean flag from a properties file bundled in the app's assets. It falls back to
 * false when the file cannot be opened or parsed, or when the key is absent.
 */
package com.elvelin.framework.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets中的properties配置文件
 */
public class AssetProperties {

    /**
     * @return 配置项为"true"（忽略大小写）时为true；文件或配置项不存在时为false
     */
    public static boolean getBooleanFromAssets(Context context, String fileName, String key) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // Any failure here, such as a missing asset, is only logged. The still-empty
            // Properties then makes the lookup below return its default.
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // The "false" default covers a missing key, and trim lets a value like " TRUE " still
        // parse as true.
        return Boolean.parseBoolean(properties.getProperty(key, "false").trim());
    }
}

/*
 * Returns the install channel. It first reads the channel written into the APK with
 * WalleChannelReader; if that is null, it uses the CHANNEL meta-data value, or "official" when
 * that key is absent. An exception, such as a missing meta-data bundle, is printed and leaves the
 * result null.
 */
package com.elvelin.framework.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.meituan.android.walle.WalleChannelReader;
import com.selberix.b2bapp.MaisidiApplication;

public class ChannelUtils {

    private static String defaultChannel = "official";

    public static String getChannel() {
        String result = null;

        try {
            result = WalleChannelReader.getChannel(MaisidiApplication.getInstance());
            if (result == null) {
                ApplicationInfo app = MaisidiApplication.getInstance().getPackageManager().getApplicationInfo(MaisidiApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                result = bundle.getString("CHANNEL", defaultChannel);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }
}

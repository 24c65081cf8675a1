/*
 * Handles cache work requested by intent: the intent's action picks either measuring the cache or
 * clearing it, and progress goes back as local broadcasts under ACTION, each carrying a ClearInfo
 * in the RESULT extra. Every handled intent first broadcasts START, then either STOP with the
 * cache size text or ERROR if an exception escapes. ClearInfo is parcelable so it can travel
 * inside the broadcast intent, and its parcel constructor must read fields in the order
 * writeToParcel writes them.
 */
package com.elvelin.framework.myself.setting;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.elvelin.framework.base.SuperIntentService;
import com.elvelin.framework.util.CacheManager;

public class ClearService extends SuperIntentService {

    public static final String ACTION = "ACTION_CLEAR_SERVICE";
    public static final String RESULT = "RESULT_CLEAR_SERVICE";

    public static final String ACTION_GET_CACHE_SIZE = "ACTION_GET_CACHE_SIZE";
    public static final String ACTION_CLEAR_CACHE = "ACTION_CLEAR_CACHE";

    public static final int STATUS_START = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_ERROR = 3;

    public ClearService() {
        super("ClearService");
    }

    /**
     * START is sent before the try, so receivers see it even when the work later throws. An intent
     * with neither known action still gets START followed by STOP.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        //发送开始广播
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION).putExtra(RESULT, new ClearInfo(intent.getAction(), STATUS_START)));
        try {

            // Starts empty so an unrecognised action still yields a STOP whose result is "" rather
            // than null.
            String info = "";

            //清理耗时过程
            if (ACTION_GET_CACHE_SIZE.equals(intent.getAction())) {
                info = getCacheSize();

            } else if (ACTION_CLEAR_CACHE.equals(intent.getAction())) {
                info = clearCache();

            }

            //发送停止广播
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION).putExtra(RESULT, new ClearInfo(intent.getAction(), STATUS_STOP, info)));

        } catch (Exception e) {
            // The ERROR ClearInfo is built without a result, so receivers see result as null.
            e.printStackTrace();

            //发送错误广播
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION).putExtra(RESULT, new ClearInfo(intent.getAction(), STATUS_ERROR)));

        }
    }


    /**
     * Returns the size measured after clearing, so the STOP broadcast for a clear already shows
     * what remains.
     */
    private String clearCache() {
        CacheManager.getInstance().clearCache();
        return getCacheSize();
    }

    /**
     * @return 返回当前缓存大小
     */
    private String getCacheSize() {

        return CacheManager.getInstance().getCacheSizeText();

    }


    /**
     * Payload of every broadcast: action echoes the request's action so a receiver can tell a size
     * read from a clear, status is one of the STATUS_ constants, and result is set only on STOP.
     */
    public static class ClearInfo implements Parcelable {
        public String action;
        public int status;
        public String result;

        public ClearInfo(String action, int status) {
            this.action = action;
            this.status = status;
        }

        public ClearInfo(String action, int status, String result) {
            this.action = action;
            this.status = status;
            this.result = result;
        }

        /**
         * Reads action, status and result in exactly the order writeToParcel writes them; changing
         * one side without the other scrambles the fields.
         */
        protected ClearInfo(Parcel in) {
            action = in.readString();
            status = in.readInt();
            result = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(action);
            dest.writeInt(status);
            dest.writeString(result);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClearInfo> CREATOR = new Creator<ClearInfo>() {
            @Override
            public ClearInfo createFromParcel(Parcel in) {
                return new ClearInfo(in);
            }

            @Override
            public ClearInfo[] newArray(int size) {
                return new ClearInfo[size];
            }
        };
    }


}

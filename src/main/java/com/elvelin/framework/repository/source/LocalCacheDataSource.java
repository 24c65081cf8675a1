/*
 * Stores small per-user values in Android SharedPreferences, overriding data-source methods from
 * EmptyDataSource, with one preferences file per kind of data: generic cache, default address
 * code, quick-sale notice ids, VIP evaluation, user location and trolley state. Entries are mostly
 * keyed by a user id. Objects are stored as JSON strings via GsonUtils, and quick-sale activity
 * ids as one comma-joined string. Every write uses apply(), which updates the in-memory map at
 * once and writes to disk asynchronously, so a read that follows a write sees the new value.
 */
package com.elvelin.framework.repository.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArraySet;

import com.elvelin.framework.base.ICallback;
import com.elvelin.framework.repository.bean.request.GetShopMallDataReq;
import com.elvelin.framework.repository.bean.response.ShopMallResponse;
import com.elvelin.framework.trolley.content.bean.TrolleyState;
import com.elvelin.framework.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.CityLocation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalCacheDataSource extends EmptyDataSource {

    private Context context;


    public LocalCacheDataSource(Context context) {
        // Keeping the application context rather than the passed one means this long-lived object
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }


    /**
     * Joins the elements in the set's iteration order, for example {"a","b"} with ',' gives "a,b";
     * an empty set gives "" and a null set gives null, which putString treats as removing the key.
     */
    private static String joinSet(Set<String> set, char sep) {
        if (set == null)
            return null;
        StringBuilder builder = new StringBuilder();
        for (String s : set) {
            builder.append(s);
            builder.append(sep);
        }
        // Drops the trailing separator that the loop appends after the last element.
        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Inverse of joinSet: "a,b" gives {"a","b"} and duplicate ids collapse into one; "" gives a
     * set holding one empty string, not an empty set.
     */
    private static Set<String> splitToSet(String str, char sep) {
        if (str == null)
            return null;
        return new ArraySet<>(Arrays.asList(str.split(String.valueOf(sep))));
    }

    /**
     * 缓存
     *
     * @param key
     * @param value
     */
    @Override
    public void cache(String key, String value) {
        // Same "CACHE" file that getShopMallData reads, where the key is the JSON form of a
        // request.
        context.getSharedPreferences("CACHE", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    private static final String DEFAULT_ADDRESS = "DEFAULT_ADDRESS";

    @Override
    public void updateDefaultAddressCode(String userId, String code) {
        // Entries are keyed by whatever string is passed, so getDefaultAddressCode must be given
        // the same string to read this back.
        context.getSharedPreferences(DEFAULT_ADDRESS, Context.MODE_PRIVATE).edit()
                .putString(userId, code).apply();
    }


    @Override
    public String getDefaultAddressCode(String userPhone) {
        return context.getSharedPreferences(DEFAULT_ADDRESS, Context.MODE_PRIVATE).getString(userPhone, null);
    }


    public static final String QUICK_SALE_NOTICE = "QUICK_SALE_NOTICE";

    @Override
    public boolean getNoticeStateOfQuickSale(String userId, String activityId) {
        Set<String> activityIds = null;
        try {
            activityIds = splitToSet(context.getSharedPreferences(QUICK_SALE_NOTICE, Context.MODE_PRIVATE)
                    .getString(userId, null), ',');
        } catch (Exception e) {
            context.getSharedPreferences(QUICK_SALE_NOTICE, Context.MODE_PRIVATE).edit()
                    .putString(userId, null).apply();
        }
        return (activityIds != null) && activityIds.contains(activityId);
    }

    @Override
    public int setNoticeStateOfQuickSale(String userId, String activityId, boolean toNotice) {
        Set<String> activityIds = null;
        try {
            activityIds = splitToSet(context.getSharedPreferences(QUICK_SALE_NOTICE, Context.MODE_PRIVATE)
                    .getString(userId, null), ',');
        } catch (Exception e) {
            context.getSharedPreferences(QUICK_SALE_NOTICE, Context.MODE_PRIVATE).edit()
                    .putString(userId, null).apply();
        }
        // Adding creates the set on first use; removing from a user with no entry changes nothing
        // and writes null, which keeps the key absent.
        if (toNotice) {
            if (activityIds == null)
                activityIds = new HashSet<>(1);
            activityIds.add(activityId);
        } else if (activityIds != null) {
            activityIds.remove(activityId);
        }
        // The whole set is rewritten each time. For example, stored "7,9" with ("9", false) writes
        // "7" and returns 1; removing the last id writes "" rather than deleting the key.
        context.getSharedPreferences(QUICK_SALE_NOTICE, Context.MODE_PRIVATE).edit()
                .putString(userId, joinSet(activityIds, ',')).apply();

        // Number of ids now marked for notice, or 0 when nothing is stored.
        return activityIds != null ? activityIds.size() : 0;
    }

    private static final String VIP_EXP_EVALUATION = "VIP_EXP_EVALUATION";

    @Override
    public void saveVipExpEvaluationLocally(String userId, String code) {
        context.getSharedPreferences(VIP_EXP_EVALUATION, Context.MODE_PRIVATE).edit()
                .putString(userId, code).apply();
    }

    @Override
    public String getVipExpEvaluationLocally(String userId) {
        return context.getSharedPreferences(VIP_EXP_EVALUATION, Context.MODE_PRIVATE).getString(userId, null);
    }


    private static final String USER_LOCATION = "USER_LOCATION";

    @Override
    public void saveUserLocationInfo(int userId, CityLocation info) {
        // The int id is turned into its decimal string as the key, and the location is stored as
        // JSON.
        context.getSharedPreferences(USER_LOCATION, Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(userId), GsonUtils.toJson2(info)).apply();
    }

    @Override
    public CityLocation getUserLocationInfo(int userId) {
        return GsonUtils.fromJson3(context.getSharedPreferences(USER_LOCATION, Context.MODE_PRIVATE).getString(String.valueOf
                (userId), null), CityLocation.class);
    }


    @Override
    public void getShopMallData(GetShopMallDataReq req, ICallback<ShopMallResponse> ICallback) {
        // Lookup hits only when the request serializes to exactly the same JSON string used as the
        // key in cache(); the callback runs synchronously on the calling thread.
        ICallback.onCall(
                GsonUtils.fromJson3(context.getSharedPreferences("CACHE", Context.MODE_PRIVATE)
                        .getString(GsonUtils.toJson2(req), null), ShopMallResponse.class)
        );
    }


    private static final String TROLLEY_STATE_PREFIX = "TROLLEY_STATE";

    @Override
    public void saveTrolleyState(String userId, List<TrolleyState> state) {
        SharedPreferences sp = context.getSharedPreferences(TROLLEY_STATE_PREFIX, Context.MODE_PRIVATE);
        // Serializes the whole list as one JSON array under the user id.
        String json = GsonUtils.getGson().toJson(state);
        sp.edit().putString(userId, json).apply();
    }

    @Override
    public List<TrolleyState> getTrolleyState(String userId) {
        SharedPreferences sp = context.getSharedPreferences(TROLLEY_STATE_PREFIX, Context.MODE_PRIVATE);
        String json = sp.getString(userId, null);
        if (json != null) {
            // The anonymous TypeToken subclass keeps the List<TrolleyState> element type, so Gson
            // builds TrolleyState objects instead of generic maps; null is returned when nothing
            // was saved.
            return GsonUtils.getGson().fromJson(json, new TypeToken<List<TrolleyState>>() {
            }.getType());
        }
        return null;
    }
}

/*
 * Drives a three-level province, city and district picker from area data that arrives as JSON text
 * in GlobalData's footer text. Each level is a LiveData pair chosen through select. An LD combiner
 * over the JSON and the three levels recomputes options to list the choices for the next empty
 * level. The clear methods reset a level and everything below it, which brings back that level's
 * list.
 */
package com.elvelin.framework.good.detail_v3;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.GlobalData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAreaViewModel extends AndroidViewModel {

    private MediatorLiveData<JSONObject> areaJson = new MediatorLiveData<>();

    private MediatorLiveData<Pair<String, String>> province = new MediatorLiveData<>();
    private MediatorLiveData<Pair<String, String>> city = new MediatorLiveData<>();
    private MediatorLiveData<Pair<String, String>> district = new MediatorLiveData<>();

    private MediatorLiveData<List<Pair<String, String>>> options = new MediatorLiveData<>();


    public final GlobalData globalData;

    public SelectAreaViewModel(@NonNull Application application) {
        super(application);
        globalData = MaisidiApplication.getGlobalData();

        // Waits for the first non-empty text, parses it once and detaches itself; text that is not
        // valid JSON is dropped, leaving areaJson and options null.
        globalData.getFooterText().observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (!StringUtils.isEmpty(s)) {
                    globalData.getFooterText().removeObserver(this);
                    try {
                        areaJson.setValue(new JSONObject(s));
                    } catch (JSONException ignored) {
                    }
                }
            }
        });

        // Starts with no level chosen, so the first options list is the top level.
        clearSelection();

        // Recomputed whenever the JSON or any level changes: options lists the children of the
        // deepest chosen level, or is null when the JSON is absent or all three levels are set.
        LD.createCombiner(options)
                .combine(areaJson, province, city, district, new LD.OnChanged4() {
                    @Override
                    public void onChanged(@Nullable Object json, @Nullable Object s1, @Nullable Object s2, @Nullable Object s3) {
                        JSONObject areaJson = (JSONObject) json;
                        Pair<String, String> province = (Pair<String, String>) s1;
                        Pair<String, String> city = (Pair<String, String>) s2;
                        Pair<String, String> district = (Pair<String, String>) s3;

                        List<Pair<String, String>> opt = null;
                        if (areaJson != null) {
                            if (province == null) {
                                opt = new ArrayList<>();
                                // area0 maps each key to a display string, and each pair keeps
                                // that key as first.
                                JSONObject areas0 = areaJson.optJSONObject("area0");
                                Iterator<String> keys = areas0.keys();
                                while (keys.hasNext()) {
                                    String next = keys.next();
                                    opt.add(new Pair<>(next, areas0.optString(next)));
                                }
                            } else if (city == null) {
                                opt = new ArrayList<>();
                                // Entries are arrays; the pair takes element 1 as first and
                                // element 0 as second, and that first value is the key used to
                                // look up the next level, as city.first is for area2.
                                JSONArray areas1 = areaJson.optJSONObject("area1").optJSONArray(province.first);
                                for (int i = 0; i < areas1.length(); i++) {
                                    JSONArray arr = areas1.optJSONArray(i);
                                    opt.add(new Pair<>(arr.optString(1), arr.optString(0)));
                                }
                            } else if (district == null) {
                                opt = new ArrayList<>();
                                JSONArray areas2 = areaJson.optJSONObject("area2").optJSONArray(city.first);
                                for (int i = 0; i < areas2.length(); i++) {
                                    JSONArray arr = areas2.optJSONArray(i);
                                    opt.add(new Pair<>(arr.optString(1), arr.optString(0)));
                                }
                            }
                        }

                        SelectAreaViewModel.this.options.setValue(opt);
                    }
                });
    }


    public MediatorLiveData<Pair<String, String>> getProvince() {
        return province;
    }

    public MediatorLiveData<Pair<String, String>> getCity() {
        return city;
    }

    public MediatorLiveData<Pair<String, String>> getDistrict() {
        return district;
    }

    public MediatorLiveData<List<Pair<String, String>>> getOptions() {
        return options;
    }

    /**
     * Fills the first empty level, so calls go province, city, district; once all three are set
     * further calls are ignored. To change an earlier level, clear the later ones first.
     */
    public void select(Pair<String, String> item) {
        if (province.getValue() == null) {
            province.setValue(item);
        } else if (city.getValue() == null) {
            city.setValue(item);
        } else if (district.getValue() == null) {
            district.setValue(item);
        }
    }

    public void clearSelection() {
        province.setValue(null);
        city.setValue(null);
        district.setValue(null);
    }

    public void clearCityAndDistrict() {
        city.setValue(null);
        district.setValue(null);
    }


    public void clearDistrict() {
        district.setValue(null);
    }
}

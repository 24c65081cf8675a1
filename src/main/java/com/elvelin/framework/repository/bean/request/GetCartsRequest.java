/*
 * Keeps a user, area and city together with an action name, and moves them across Android parcels
 * or out as JSON. The Parcel constructor and writeToParcel must keep the same field order, and
 * getJson reads the current public fields each time it is called.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCartsRequest implements Parcelable, Jsonizable {

    /**
     * A new object starts with this action, but a copy read from a parcel takes whatever value the
     * sender wrote, even a changed one.
     */
    public String orderAction = "getcart_prostage_info_version117";
    public String user_id;
    public String area_id;
    public String city_name;

    /**
     * Reads action, user, area and city in the order writeToParcel writes them. Changing one order
     * without the other would put values into the wrong fields.
     */
    protected GetCartsRequest(Parcel in) {
        orderAction = in.readString();
        user_id = in.readString();
        area_id = in.readString();
        city_name = in.readString();
    }

    public GetCartsRequest(String userId,String areaId,String city){
        this.user_id = userId;
        this.area_id = areaId;
        this.city_name = city;
    }

    /**
     * The system uses CREATOR to rebuild instances from a parcel, and newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<GetCartsRequest> CREATOR = new Creator<GetCartsRequest>() {
        @Override
        public GetCartsRequest createFromParcel(Parcel in) {
            return new GetCartsRequest(in);
        }

        @Override
        public GetCartsRequest[] newArray(int size) {
            return new GetCartsRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderAction);
        dest.writeString(user_id);
        dest.writeString(area_id);
        dest.writeString(city_name);
    }

    /**
     * Uses the live public fields, so any change made after construction, including to
     * orderAction, shows up in the JSON.
     */
    @Override
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderAction", orderAction);
            jsonObject.put("user_id", user_id);
            jsonObject.put("area_id", area_id);
            jsonObject.put("city_name", city_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}

/*
 * Suggestion request carrying the action "seller_set_suggestion", a user id, text content, contact
 * details and a list of image URLs. It is Parcelable so it can be handed between components.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdviceRequest implements Parcelable {
    /**
     * The action is written to and read back from the parcel like the other fields, so a value set
     * after construction survives the round trip.
     */
    public String sellerAction="seller_set_suggestion";
    public String user_id;
    public String content;
    public String contact;
    public List<String> imgurl_list;
    public AdviceRequest(String user_id, String content, String contact, List<String> imgurl_list) {
        this.user_id = user_id;
        this.content = content;
        this.contact = contact;
        this.imgurl_list = imgurl_list;
    }
    /**
     * Reads the four strings and then the list in the order writeToParcel writes them. The list is
     * rebuilt as a new ArrayList of strings.
     */
    protected AdviceRequest(Parcel in) {
        sellerAction = in.readString();
        user_id = in.readString();
        content = in.readString();
        contact = in.readString();
        imgurl_list = in.createStringArrayList();
    }
    public static final Creator<AdviceRequest> CREATOR = new Creator<AdviceRequest>() {
        @Override
        public AdviceRequest createFromParcel(Parcel in) {
            return new AdviceRequest(in);
        }
        @Override
        public AdviceRequest[] newArray(int size) {
            return new AdviceRequest[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sellerAction);
        dest.writeString(user_id);
        dest.writeString(content);
        dest.writeString(contact);
        dest.writeStringList(imgurl_list);
    }
}

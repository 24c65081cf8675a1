/*
 * Holds one selectable feature entry: its name, an image reference, its checked state and whether
 * the user may type in its name. It can be passed between components as a Parcelable. The order of
 * writes in writeToParcel must match the order of reads in the Parcel constructor.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.os.Parcel;
import android.os.Parcelable;

public class Feature implements Parcelable {
    public String name;
    public String img;
    /**
     * Both flags stay false when a constructor doesn't set them. For example, new Feature("x") has
     * a null img and is neither checked nor fillable.
     */
    public boolean checked ;
    public boolean fillable ;

    public Feature(String name, String img, boolean checked) {
        this.name = name;
        this.img = img;
        this.checked = checked;
    }

    public Feature(String name, String img, boolean checked, boolean fillable) {
        this.name = name;
        this.img = img;
        this.checked = checked;
        this.fillable = fillable;
    }

    public Feature(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.img);
        // Booleans travel as one byte each, 1 or 0, and the reader treats any non-zero byte as
        // true.
        parcel.writeByte((byte) (this.checked ? 1 : 0));
        parcel.writeByte((byte) (this.fillable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads name, img, checked and fillable in exactly the order writeToParcel wrote them;
     * reordering either side would swap fields.
     */
    protected Feature(Parcel parcel) {
        name = parcel.readString();
        img = parcel.readString();
        checked = parcel.readByte() != 0;
        fillable = parcel.readByte() != 0;
    }

    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel parcel) {
            return new Feature(parcel);
        }

        @Override
        public Feature[] newArray(int i) {
            return new Feature[i];
        }
    };
}

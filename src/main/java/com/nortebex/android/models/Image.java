/*
 * Carries one image URL from the JSON key mm_url to the screens that load it with Picasso, and is
 * passed between screens as a single parcelled string.
 */
package com.nortebex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One image of an event, filled by Gson or from a parcel.
 */
public class Image implements Parcelable {

    @SerializedName("mm_url")
    private String mmUrl;

    public String getMmUrl() {
        return mmUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This one string is all that the Parcel constructor reads back.
        dest.writeString(this.mmUrl);
    }

    protected Image(Parcel in) {
        mmUrl = in.readString();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}

/*
 * Holds one destination from the API. Gson fills it from the JSON keys, with snake_case names
 * mapped through SerializedName, and it is passed between screens as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.nortebex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A place to search: a city ("1", it has a place name) or a whole country ("2", it has none), as
 * the match type tells.
 */
public class Destination implements Parcelable {

    /**
     * id, latitude, longitude and state have no annotation, so their JSON keys are the field
     * names.
     */
    private String id;

    @SerializedName("place_name")
    private String placeName;

    @SerializedName("display_name")
    private String displayName;

    private String latitude;
    private String longitude;
    private String state;

    @SerializedName("country_name")
    private String countryName;

    @SerializedName("match_type")
    private String matchType;

    public String getId() {
        return id;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getState() {
        return state;
    }

    public String getCountryName() {
        return countryName;
    }

    /**
     * The constant is on the left, so a null or unknown match type makes both this check and
     * isCountryMatch false.
     */
    public boolean isCityMatch() {
        return "1".equals(matchType);
    }

    public boolean isCountryMatch() {
        return "2".equals(matchType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight strings in a fixed order, and the Parcel constructor reads them back in
        // that order; a new field must go at the same position in both methods.
        dest.writeString(this.id);
        dest.writeString(this.placeName);
        dest.writeString(this.displayName);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.state);
        dest.writeString(this.countryName);
        dest.writeString(this.matchType);
    }

    protected Destination(Parcel in) {
        id = in.readString();
        placeName = in.readString();
        displayName = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        state = in.readString();
        countryName = in.readString();
        matchType = in.readString();
    }

    public static final Creator<Destination> CREATOR = new Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel in) {
            return new Destination(in);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };
}

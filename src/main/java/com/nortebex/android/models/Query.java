/*
 * Read-only description of a search as carried in JSON: search type, version, city and region
 * fields, coordinates, date bounds and distance, all held as strings. SerializedName maps the
 * snake_case JSON keys onto these fields for Gson. There are no setters, and the only constructor
 * reads a Parcel, so values come either from JSON binding or from parcelling.
 */
package com.nortebex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Query implements Parcelable {
    /**
     * Bound to the JSON key search_type; fields without the annotation use their own name as the
     * key.
     */
    @SerializedName("search_type")
    private String searchType;

    private String version;

    private String city;

    @SerializedName("city_id")
    private String cityId;

    private String state;
    private String country;

    @SerializedName("country_name")
    private String countryName;

    private String latitude;
    private String longitude;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("date_end")
    private String dateEnd;

    private String distance;

    public String getSearchType() {
        return searchType;
    }

    public String getVersion() {
        return version;
    }

    public String getCityId() {
        return cityId;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getDistance() {
        return distance;
    }

    public String getCity() {
        return city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twelve strings in a fixed order that the Parcel constructor reads back;
        // writeString also accepts null.
        dest.writeString(this.searchType);
        dest.writeString(this.version);
        dest.writeString(this.city);
        dest.writeString(this.cityId);
        dest.writeString(this.state);
        dest.writeString(this.country);
        dest.writeString(this.countryName);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.dateStart);
        dest.writeString(this.dateEnd);
        dest.writeString(this.distance);
    }

    public String getCountryName() {
        return countryName;
    }


    /**
     * Must read in the same order as writeToParcel, with countryName coming right after country.
     */
    protected Query(Parcel in) {
        searchType = in.readString();
        version = in.readString();
        city = in.readString();
        cityId = in.readString();
        state = in.readString();
        country = in.readString();
        countryName = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        dateStart = in.readString();
        dateEnd = in.readString();
        distance = in.readString();
    }

    public static final Creator<Query> CREATOR = new Creator<Query>() {
        @Override
        public Query createFromParcel(Parcel in) {
            return new Query(in);
        }

        @Override
        public Query[] newArray(int size) {
            return new Query[size];
        }
    };
}

/*
 * Holds one event as Gson builds it from an API reply, and carries it between screens as a
 * Parcelable. Most getters return the raw strings. Only getPrimaryCategory, isOneDayEvent and
 * getDisplayDate work out a value, and getDisplayDate does so through EventUtils.parseDateTime.
 * writeToParcel and the Parcel constructor mirror each other field for field, and the nested
 * images and categories are parcelled through their own CREATORs.
 */
package com.nortebex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortebex.android.Util.EventUtils;

import java.util.List;

/**
 * An event as the API sends it. Dates are "yyyy-MM-dd", times "HH:mm:ss", coordinates, radar and
 * distance (km from the searched position) numeric strings.
 */
public class Event implements Parcelable {

    private String id;
    private String title;
    private String description;
    private String venue;
    private String suburb;
    private String city;

    @SerializedName("country_name")
    private String countryName;

    private String latitude;
    private String longitude;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("time_start")
    private String timeStart;

    @SerializedName("time_end")
    private String timeEnd;

    private String website;

    /**
     * is_free and top_event are read as booleans and parcelled as single bytes.
     */
    @SerializedName("is_free")
    private boolean free;

    @SerializedName("top_event")
    private boolean topEvent;

    private String radar;
    /**
     * Filled from the JSON key distance and returned by getDistanceFromPosition.
     */
    private String distance;
    private List<Image> images;
    private List<EventCategory> categories;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVenue() {
        return venue;
    }

    public String getSuburb() {
        return suburb;
    }

    public String getCity() {
        return city;
    }

    public String getCountryName() {
        return countryName;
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

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isTopEvent() {
        return topEvent;
    }

    public String getRadar() {
        return radar;
    }

    public String getDistanceFromPosition() {
        return distance;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * The first of the event's categories, or null when it has none.
     */
    public EventCategory getPrimaryCategory() {
        return categories == null || categories.isEmpty() ? null : categories.get(0);
    }

    /**
     * False when the start is null or the two strings differ, and a null end counts as differing.
     */
    public boolean isOneDayEvent() {
        return dateStart != null && dateStart.equals(dateEnd);
    }

    /**
     * "16 Dec" for a one-day event, "16 Dec - 20 Dec" otherwise.
     */
    public String getDisplayDate() {
        // The start date is always parsed. The end date is parsed only when the two date strings
        // differ; when they are equal, only the start is shown, in d MMM form.
        String start = EventUtils.parseDateTime(dateStart).toString("d MMM");
        return isOneDayEvent() ? start : start + " - " + EventUtils.parseDateTime(dateEnd).toString("d MMM");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.venue);
        dest.writeString(this.suburb);
        dest.writeString(this.city);
        dest.writeString(this.countryName);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.dateStart);
        dest.writeString(this.dateEnd);
        dest.writeString(this.timeStart);
        dest.writeString(this.timeEnd);
        dest.writeString(this.website);
        // Each boolean is written as 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(free ? (byte) 1 : (byte) 0);
        dest.writeByte(topEvent ? (byte) 1 : (byte) 0);
        dest.writeString(this.radar);
        dest.writeString(this.distance);
        // The typed lists come last. The constructor rebuilds them with Image.CREATOR and
        // EventCategory.CREATOR, so the element types and their order must match.
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.categories);
    }

    /**
     * Reads 14 strings, 2 bytes, 2 strings and 2 lists in exactly the order writeToParcel wrote
     * them; any mismatch shifts every later field.
     */
    protected Event(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        venue = in.readString();
        suburb = in.readString();
        city = in.readString();
        countryName = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        dateStart = in.readString();
        dateEnd = in.readString();
        timeStart = in.readString();
        timeEnd = in.readString();
        website = in.readString();
        free = in.readByte() != 0;
        topEvent = in.readByte() != 0;
        radar = in.readString();
        distance = in.readString();
        images = in.createTypedArrayList(Image.CREATOR);
        categories = in.createTypedArrayList(EventCategory.CREATOR);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}

/*
 * Holds one level-one category. It is built by Gson from JSON, by the int constructor or from a
 * Parcel. Every field is a string, and setEventCount is the only mutator, so the count can be
 * replaced after creation.
 */
package com.nortebex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A level-one category with its colour and the number of events in it. Ids and counts are kept as
 * strings, as the API sends them.
 */
public class EventCategory implements Parcelable {

    @SerializedName("l1_desc")
    private String l1Desc;

    @SerializedName("l1_id")
    private String l1Id;

    @SerializedName("colour_hex")
    private String colourHex;

    @SerializedName("event_count")
    private String eventCount;

    /**
     * Turns the ints into decimal strings, for example id 3 and count 12 become "3" and "12". This
     * matches the string fields Gson fills, so Integer.parseInt on getL1Id works for either
     * source.
     */
    public EventCategory(String l1Desc, int l1Id, String colourHex, int count) {
        this.l1Desc = l1Desc;
        this.l1Id = Integer.toString(l1Id);
        this.colourHex = colourHex;
        this.eventCount = Integer.toString(count);
    }

    public String getL1Desc() {
        return l1Desc;
    }

    public String getL1Id() {
        return l1Id;
    }

    public String getColourHex() {
        return colourHex;
    }

    public String getEventCount() {
        return eventCount;
    }

    public void setEventCount(String eventCount) {
        this.eventCount = eventCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings in the order the Parcel constructor reads them back.
        dest.writeString(this.l1Desc);
        dest.writeString(this.l1Id);
        dest.writeString(this.colourHex);
        dest.writeString(this.eventCount);
    }

    protected EventCategory(Parcel in) {
        l1Desc = in.readString();
        l1Id = in.readString();
        colourHex = in.readString();
        eventCount = in.readString();
    }

    public static final Creator<EventCategory> CREATOR = new Creator<EventCategory>() {
        @Override
        public EventCategory createFromParcel(Parcel in) {
            return new EventCategory(in);
        }

        @Override
        public EventCategory[] newArray(int size) {
            return new EventCategory[size];
        }
    };
}

/*
 * Holds the result of an event Search: the query, the events, their categories and a record count.
 * It is Parcelable so it can travel in a Bundle or Intent. writeToParcel and the Parcel
 * constructor must handle the fields in one fixed order. Each list is preceded by a byte flag, so
 * a null list comes back as null rather than empty. EventListResponseCreator builds instances from
 * a parcel.
 */
package com.nortebex.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortebex.android.models.Event;
import com.nortebex.android.models.EventCategory;
import com.nortebex.android.models.Query;

import java.util.ArrayList;
import java.util.List;

public class EventListResponse implements Parcelable {

    public static final Parcelable.Creator<EventListResponse> CREATOR = new EventListResponseCreator();

    // Fields
    private Query query;
    private List<Event> results;
    private List<EventCategory> categories;
    private int num_records;

    public Query getQuery() {
        return query;
    }

    public int getNumRecords(){
        return num_records;
    }

    public List<Event> getResults() {
        return results;
    }

    public List<EventCategory> getCategories(){
        return categories;
    }

    /**
     * Reads in exactly the order writeToParcel wrote: query, num_records, then flag and list for
     * results, then flag and list for categories. Changing one side without the other misaligns
     * every later field.
     */
    protected EventListResponse(Parcel in) {
        query = (Query) in.readValue(Query.class.getClassLoader());
        num_records = in.readInt();
        // Flag 0x01 means a list follows; any other value restores null. For example, a null
        // results list was written as 0x00 with no list data after it.
        if (in.readByte() == 0x01) {
            results = new ArrayList<Event>();
            in.readList(results, Event.class.getClassLoader());
        } else {
            results = null;
        }
        if (in.readByte() == 0x01) {
            categories = new ArrayList<EventCategory>();
            in.readList(categories, EventCategory.class.getClassLoader());
        } else {
            categories = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type for readValue, so Query must be a type Parcel
        // can write.
        dest.writeValue(query);
        dest.writeInt(num_records);
        if (results == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(results);
        }
        if (categories == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(categories);
        }
    }
}

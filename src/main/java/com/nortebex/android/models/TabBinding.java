/*
 * State for one results tab: a search type code, the event list response, a filter code, a title
 * and an in-progress flag. As a Parcelable it writes and reads its fields in one shared order, so
 * a tab can be saved and restored.
 */
package com.nortebex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortebex.android.api.models.EventListResponse;

public class TabBinding implements Parcelable {
	private int searchType;

	private EventListResponse response;

	private int filter;
	private String title;

	private boolean inProgress;

	public TabBinding(int searchType, String title, EventListResponse response, int filter) {
		this.searchType = searchType;
		this.response = response;
		this.filter = filter;
		this.title = title;
		// Every new tab starts out not in progress.
		this.inProgress = false;
	}

	public int getSearchType() {
		return searchType;
	}

	public EventListResponse getResponse() {
		return response;
	}

	/**
	 * False until a response is set; the constructor accepts null.
	 */
	public boolean containsResponse() {
		return this.response != null;
	}

	public int getFilter() {
		return this.filter;
	}
	public void setFilter(final int filter) {
		this.filter = filter;
	}

	public String getTitle() {
		return this.title;
	}
	public void setTitle(final String title) {
		this.title = title;
	}
	public boolean isInProgress() {
		return this.inProgress;
	}
	public void setInProgress(final boolean inProgress) {
		this.inProgress = inProgress;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.searchType);
        // writeValue needs the response to be a type Parcel supports, such as Parcelable or
        // Serializable, and it also writes null.
        dest.writeValue(this.response);
        dest.writeInt(this.filter);
        dest.writeString(this.title);
        dest.writeByte(inProgress ? (byte) 1 : (byte) 0);
    }

    protected TabBinding(Parcel in) {
        this.searchType = in.readInt();
        // EventListResponse's class loader lets readValue rebuild that class.
        this.response = (EventListResponse) in.readValue(EventListResponse.class.getClassLoader());
        this.filter = in.readInt();
        this.title = in.readString();
        // Any non-zero byte reads as true, and writeToParcel writes 1 or 0.
        this.inProgress = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TabBinding> CREATOR = new Parcelable.Creator<TabBinding>() {
        public TabBinding createFromParcel(Parcel source) {
            return new TabBinding(source);
        }

        public TabBinding[] newArray(int size) {
            return new TabBinding[size];
        }
    };
}

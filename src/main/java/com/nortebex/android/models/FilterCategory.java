/*
 * Mutable value for one filter category, holding an int code, a colour hex string, a description
 * and a position, and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the four fields in the same order (int, string, string, int), or
 * values land in the wrong fields.
 */
package com.nortebex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterCategory implements Parcelable {
	private int category;
	private String colourHex;
	private String description;
    private int position;

	public FilterCategory(int category, String colourHex, String description, int position) {
		this.category = category;
		this.colourHex = colourHex;
		this.description = description;
        this.position = position;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setColourHex(String colourHex) {
		this.colourHex = colourHex;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCategory() {
		return this.category;
	}

	public String getColourHex() {
		return this.colourHex;
	}

	public String getDescription() {
		return this.description;
	}

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.category);
        dest.writeString(this.colourHex);
        dest.writeString(this.description);
        dest.writeInt(this.position);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, so a new field must be
     * added to both methods at the same position.
     */
    protected FilterCategory(Parcel in) {
        this.category = in.readInt();
        this.colourHex = in.readString();
        this.description = in.readString();
        this.position = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<FilterCategory> CREATOR = new Creator<FilterCategory>() {
        public FilterCategory createFromParcel(Parcel source) {
            return new FilterCategory(source);
        }

        public FilterCategory[] newArray(int size) {
            return new FilterCategory[size];
        }
    };
}

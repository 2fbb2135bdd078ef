/*
 * Parcelable factory reached through EventListResponse.CREATOR: it rebuilds one response from a
 * parcel through the protected constructor and allocates typed arrays.
 */
package com.nortebex.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

final class EventListResponseCreator implements Parcelable.Creator<EventListResponse> {

    @Override
    public EventListResponse createFromParcel(Parcel source) {
        return new EventListResponse(source);
    }

    @Override
    public EventListResponse[] newArray(int size) {
        return new EventListResponse[size];
    }
}

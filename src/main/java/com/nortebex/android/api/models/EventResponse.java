/*
 * Payload wrapper exposing a single event parsed from the reply.
 */
package com.nortebex.android.api.models;

import com.nortebex.android.models.Event;

public class EventResponse {

    private Event event;

    public Event getEvent() {
        return event;
    }
}

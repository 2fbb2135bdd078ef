/*
 * Payload of an event GraphSearch: the matching events as parsed from the reply.
 */
package com.nortebex.android.api.models;

import com.nortebex.android.models.Event;

import java.util.List;

public class EventSearchResponse {

    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }
}

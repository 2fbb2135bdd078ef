package com.nortebex.android.api.models;

import com.nortebex.android.models.Destination;
import com.nortebex.android.models.Event;

import java.util.List;

/**
 * Reply of a graph search for both destinations and events.
 */
public class OmniResponse {

    private List<Destination> destinations;

    private List<Event> events;

    public List<Destination> getDestinations() {
        return destinations;
    }

    public List<Event> getEvents() {
        return events;
    }
}

/*
 * Base fragment that gives subclasses in-memory event filtering by category id. Id 0 means no
 * filter, 1 means free events only, and any other id matches the event's primary category L1 id.
 */
package com.nortebex.android.eventdetail;

import android.support.v4.app.Fragment;

import com.nortebex.android.models.Event;

import java.util.ArrayList;
import java.util.List;

public abstract class EventFilterFragment extends Fragment {

    /**
     * With 0, the input list itself is returned; otherwise the result is a new list in the
     * original order. For example, id 5 keeps the events whose L1 id parses to 5.
     */
    protected List<Event> filterEventsByCategory(int categoryId, List<Event> events){
        if(categoryId != 0) {
            if (categoryId == 1) {
                events = filterFreeEvents(events);
            } else {
                List<Event> filteredEvents = new ArrayList<Event>(events.size());
                for (Event event : events) {
                    // L1 ids arrive as strings; parseInt throws NumberFormatException on a
                    // non-numeric id.
                    if (Integer.parseInt(event.getPrimaryCategory().getL1Id()) == categoryId) {
                        filteredEvents.add(event);
                    }
                }
                events = filteredEvents;
            }
        }
        return events;
    }

    /**
     * Returns a new list of the events whose isFree() is true, in input order; an empty input
     * gives an empty list.
     */
    protected List<Event> filterFreeEvents(List<Event> events){
        List<Event> freeEvents = new ArrayList<Event>(events.size());
        for(Event event : events){
            if(event.isFree()){
                freeEvents.add(event);
            }
        }
        return freeEvents;
    }
}

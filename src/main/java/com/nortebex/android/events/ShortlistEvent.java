/*
 * Reports a shortlist change for one event. Success is always true, and the event and its
 * shortlisted state are kept exactly as the caller passed them.
 */
package com.nortebex.android.events;

import com.nortebex.android.models.Event;

public class ShortlistEvent extends Result {

    private Event event;
    private boolean shortlisted;

    public ShortlistEvent(Event event, boolean shortlisted) {
        super(true);
        this.event = event;
        this.shortlisted = shortlisted;
    }

    public Event getEvent(){
        return event;
    }

    public boolean isShortlisted() {
        return shortlisted;
    }
}

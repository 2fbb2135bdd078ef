package com.nortebex.android.models;

/**
 * A destination paired with the dates searched, as built by NortebexDatabase.getRecentSearches.
 */
public class RecentSearch {

    private Destination destination;
    private DateRange dateRange;

    public RecentSearch(Destination destination, DateRange dateRange) {
        this.destination = destination;
        this.dateRange = dateRange;
    }

    public Destination getDestination() {
        return destination;
    }

    public DateRange getDateRange() {
        return dateRange;
    }

}

/*
 * Carries the destinations from a destination GraphSearch and flattens them into a list of place
 * names in the same order.
 */
package com.nortebex.android.api.models;

import com.nortebex.android.models.Destination;

import java.util.ArrayList;
import java.util.List;

public class DestinationResponse {

    private List<Destination> destinations;

    public List<Destination> getDestinations() {
        return destinations;
    }

    /**
     * Iterates getDestinations(), so destinations must be non-null; an empty list yields an empty
     * name list.
     */
    public List<String> getDestinationNames(){

        List<String> names = new ArrayList<String>();
        for(Destination dest : getDestinations()){
            names.add(dest.getPlaceName());
        }
        return names;
    }
}

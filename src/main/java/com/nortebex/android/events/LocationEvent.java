package com.nortebex.android.events;

import com.google.android.gms.common.api.n;

/**
 * Always reports success. The status object is stored and returned exactly as given.
 */
public class LocationEvent extends Result {

    private n status;

    public LocationEvent(n resolvable) {
        super(true);
        status = resolvable;
    }

    public n getStatus(){
        return status;
    }
}

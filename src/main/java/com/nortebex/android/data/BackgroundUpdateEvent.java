/*
 * Bus event carrying a background-update outcome: a failure flag, or success with an image label.
 */
package com.nortebex.android.data;

import com.nortebex.android.events.Result;

public class BackgroundUpdateEvent extends Result {

    private String label;

    public BackgroundUpdateEvent(boolean success) {
        super(success);
    }

    public BackgroundUpdateEvent(String label) {
        super(true);
        this.label = label;
    }
}

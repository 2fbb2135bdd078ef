/*
 * Gson wrapper for the time response body; times stays null if the JSON has no times key.
 */
package com.nortebex.android.uber.api.models;

import java.util.List;

public class TimeEstimateResponse {

    private List<TimeEstimate> times;

    public List<TimeEstimate> getTimes() {
        return times;
    }
}

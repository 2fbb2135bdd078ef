/*
 * Gson wrapper for the price response body; prices stays null if the JSON has no prices key.
 */
package com.nortebex.android.uber.api.models;

import java.util.List;

public class PriceEstimateResponse {

    private List<PriceEstimate> prices;

    public List<PriceEstimate> getPrices() {
        return prices;
    }
}

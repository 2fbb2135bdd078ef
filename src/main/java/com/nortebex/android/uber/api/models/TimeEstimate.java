/*
 * Gson model for one entry of the time-estimate response. UberApiService pairs each entry with a
 * PriceEstimate by productId.
 */
package com.nortebex.android.uber.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeEstimate {

    @SerializedName("localized_display_name")
    @Expose
    private String localizedDisplayName;

    /**
     * An int, unlike the string estimate in PriceEstimate, and 0 when the key is absent.
     */
    @Expose
    private int estimate;

    @SerializedName("display_name")
    @Expose
    private String displayName;

    @SerializedName("product_id")
    @Expose
    private String productId;

    /**
     * @return The localizedDisplayName
     */
    public String getLocalizedDisplayName() {
        return localizedDisplayName;
    }

    /**
     * @return The estimate
     */
    public int getEstimate() {
        return estimate;
    }

    /**
     * @return The displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return The productId
     */
    public String getProductId() {
        // Used as the map key by UberApiService.indexByProductId.
        return productId;
    }
}

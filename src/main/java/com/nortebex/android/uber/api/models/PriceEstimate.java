/*
 * Gson model for one entry of the price-estimate response. @SerializedName maps the snake_case
 * JSON keys onto camel-case fields, and fields without it use their own names. Instances are only
 * read through getters, and UberApiService pairs each one with a time estimate by productId.
 */
package com.nortebex.android.uber.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceEstimate {

    @SerializedName("product_id")
    @Expose
    private String productId;

    @SerializedName("currency_code")
    @Expose
    private String currencyCode;

    @SerializedName("display_name")
    @Expose
    private String displayName;

    @SerializedName("localized_display_name")
    @Expose
    private String localizedDisplayName;

    /**
     * The estimate text is kept as a string, separate from the numeric low and high bounds.
     */
    @Expose
    private String estimate;

    /**
     * Primitive ints and doubles stay 0 when their key is missing from the JSON, so a 0 here
     * cannot be told apart from an absent value.
     */
    @SerializedName("low_estimate")
    @Expose
    private int lowEstimate;

    @SerializedName("high_estimate")
    @Expose
    private int highEstimate;

    /**
     * Holds 0.0, not 1.0, when the response omits surge_multiplier.
     */
    @SerializedName("surge_multiplier")
    @Expose
    private double surgeMultiplier;

    @Expose
    private int duration;

    @Expose
    private double distance;

    /**
     * Kept as a string, unlike the numeric bounds.
     */
    @Expose
    private String minimum;

    /**
     * @return The productId
     */
    public String getProductId() {
        // Key that UberApiService uses to find the matching TimeEstimate. It is null if the JSON
        // lacks product_id.
        return productId;
    }

    /**
     * @return The currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * @return The displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return The localizedDisplayName
     */
    public String getLocalizedDisplayName() {
        return localizedDisplayName;
    }

    /**
     * @return The estimate
     */
    public String getEstimate() {
        return estimate;
    }

    /**
     * @return The lowEstimate
     */
    public int getLowEstimate() {
        return lowEstimate;
    }

    /**
     * @return The highEstimate
     */
    public int getHighEstimate() {
        return highEstimate;
    }

    /**
     * @return The surgeMultiplier
     */
    public double getSurgeMultiplier() {
        return surgeMultiplier;
    }

    /**
     * @return The duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @return The distance
     */
    public double getDistance() {
        return distance;
    }

    /**
     * @return The minimum
     */
    public String getMinimum() {
        return minimum;
    }
}

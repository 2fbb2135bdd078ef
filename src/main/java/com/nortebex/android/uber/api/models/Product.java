/*
 * Gson model of one product, as returned by UberApi.getProduct. product_id and display_name are
 * mapped by annotation, and the other fields use their own names.
 */
package com.nortebex.android.uber.api.models;

import com.google.gson.annotations.SerializedName;

public class Product {

    /**
     * Stays 0 when the JSON omits capacity.
     */
    private int capacity;

    @SerializedName("product_id")
    private String productId;

    private String image;

    @SerializedName("display_name")
    private String displayName;

    private String description;

    public int getCapacity() {
        return capacity;
    }

    public String getProductId() {
        return productId;
    }

    public String getImage() {
        return image;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

}

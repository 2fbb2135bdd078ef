/*
 * Holds a price estimate and the time estimate for the same product, with the product itself as an
 * optional third part.
 */
package com.nortebex.android.uber.api.models;

public class UberEstimate {

    private Product product;

    private PriceEstimate priceEstimate;

    private TimeEstimate timeEstimate;

    public UberEstimate(Product product, PriceEstimate priceEstimate, TimeEstimate timeEstimate) {
        this.product = product;
        this.priceEstimate = priceEstimate;
        this.timeEstimate = timeEstimate;
    }

    /**
     * Leaves product null. UberApiService builds its estimates only through this constructor, so
     * getProduct returns null for them.
     */
    public UberEstimate(PriceEstimate priceEstimate, TimeEstimate timeEstimate) {
        this.priceEstimate = priceEstimate;
        this.timeEstimate = timeEstimate;
    }

    public Product getProduct() {
        return product;
    }

    public PriceEstimate getPriceEstimate() {
        return priceEstimate;
    }

    public TimeEstimate getTimeEstimate() {
        return timeEstimate;
    }

}

/*
 * Gson wrapper holding a product list; products stays null if the JSON has no products key.
 */
package com.nortebex.android.uber.api.models;

import java.util.List;

public class ProductResponse {

    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

}

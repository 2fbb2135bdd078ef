// Stand-in: local stub of the ride-estimates web API (UberApi: GET /v1/estimates/price,
// /v1/estimates/time, /v1/products/{id}), computing answers from the products in stub-data.json.
// Not the real service.
package com.nortebex.android.stubs;

import com.nortebex.android.stubs.StubData.Product;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RideApi implements HttpHandler {

    private static final double KM_PER_HOUR = 30;
    private static final double KM_PER_MILE = 1.609344;

    private final StubData data;
    private final String imagesBase;

    RideApi(StubData data, String eventsBase) {
        this.data = data;
        this.imagesBase = eventsBase + "/images/";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = StubServers.path(exchange);
        Map<String, String> p = StubServers.params(exchange);
        // No Authorization header is checked here, whereas Uber's API answers 401 to a request
        // without a valid token.
        if (!exchange.getRequestMethod().equals("GET")) {
            error(exchange, 405, "method_not_allowed", "use GET");
        } else if (path.equals("/v1/estimates/price")) {
            double[] c = coords(p, "start_latitude", "start_longitude", "end_latitude", "end_longitude");
            if (c == null) {
                error(exchange, 422, "validation_failed", "start and end coordinates are required");
                return;
            }
            double km = StubData.km(c[0], c[1], c[2], c[3]);
            int seconds = (int) Math.round(km / KM_PER_HOUR * 3600);
            List<Map<String, Object>> prices = new ArrayList<>();
            for (Product product : data.root.products()) {
                double fare = product.baseFare() + product.perKm() * km + product.perMinute() * seconds / 60.0;
                int low = Math.max(product.minimum(), (int) Math.floor(fare));
                int high = Math.max(low + 2, (int) Math.ceil(fare * 1.25));
                Map<String, Object> m = names(product);
                // Currency is always AUD and surge_multiplier always 1.0, unlike Uber's API, where
                // both follow the start location's region and current demand.
                m.putAll(StubServers.map("currency_code", "AUD", "estimate", "$" + low + "-" + high,
                        "low_estimate", low, "high_estimate", high, "surge_multiplier", 1.0, "duration", seconds,
                        "distance", Math.round(km / KM_PER_MILE * 100) / 100.0, // miles, as the real API
                        "minimum", Integer.toString(product.minimum())));
                prices.add(m);
            }
            StubServers.json(exchange, 200, Map.of("prices", prices));
        } else if (path.equals("/v1/estimates/time")) {
            if (coords(p, "start_latitude", "start_longitude") == null) {
                error(exchange, 422, "validation_failed", "start coordinates are required");
                return;
            }
            String only = p.get("product_id");
            List<Map<String, Object>> times = new ArrayList<>();
            for (Product product : data.root.products()) {
                if (only == null || only.equals(product.productId())) {
                    Map<String, Object> m = names(product);
                    // Pickup time comes only from the product, whatever the start coordinates,
                    // unlike Uber's API, where it depends on drivers near the start.
                    m.put("estimate", product.pickupMinutes() * 60);
                    times.add(m);
                }
            }
            StubServers.json(exchange, 200, Map.of("times", times));
        } else if (path.startsWith("/v1/products/")) {
            Product product = data.product(path.substring("/v1/products/".length()));
            if (product == null) {
                error(exchange, 404, "not_found", "no such product");
            } else {
                StubServers.json(exchange, 200, product(product));
            }
        } else {
            error(exchange, 404, "not_found", "no such path: " + path);
        }
    }

    private Map<String, Object> product(Product product) {
        return StubServers.map("capacity", product.capacity(), "product_id", product.productId(),
                "image", imagesBase + "product-" + product.displayName().toLowerCase(Locale.ROOT) + ".png",
                "display_name", product.displayName(), "description", product.description());
    }

    private static Map<String, Object> names(Product product) {
        return StubServers.map("product_id", product.productId(), "display_name", product.displayName(),
                "localized_display_name", product.displayName());
    }

    /** The named query parameters as numbers, or null when one is missing or not a number. */
    private static double[] coords(Map<String, String> p, String... names) {
        double[] out = new double[names.length];
        for (int i = 0; i < names.length; i++) {
            try {
                out[i] = Double.parseDouble(p.getOrDefault(names[i], ""));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return out;
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        StubServers.json(exchange, status, StubServers.map("code", code, "message", message));
    }
}

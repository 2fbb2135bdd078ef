// Stand-in: the data behind the local stub servers for the events API and the ride-estimates API,
// loaded from the class path resource /stub-data.json (stubs/data/stub-data.json). Not the real data.
package com.nortebex.android.stubs;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StubData {

    record Country(String geoId, String name) { }

    record City(String id, String name, String state, String geoId, double latitude, double longitude) { }

    record Category(String id, String name, String colourHex) { }

    record Ev(String id, String cityId, String title, String description, String venue, String suburb,
              double latitude, double longitude, int startOffset, int endOffset, String timeStart, String timeEnd,
              String website, boolean isFree, boolean topEvent, int radar, List<String> images, List<String> categories) {

        String dateStart(LocalDate today) {
            return today.plusDays(startOffset).toString();
        }

        String dateEnd(LocalDate today) {
            return today.plusDays(endOffset).toString();
        }
    }

    record Product(String productId, String displayName, int capacity, String description,
                   double baseFare, double perKm, double perMinute, int minimum, int pickupMinutes) { }

    record Root(List<Country> countries, List<City> cities, List<Category> categories, String bundleId,
                List<String> backgrounds, List<Ev> events, List<Product> products) { }

    static final Gson IN = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    final Root root;

    StubData(Root root) {
        this.root = root;
    }

    static StubData load() {
        try (InputStream in = StubData.class.getResourceAsStream("/stub-data.json")) {
            if (in == null) {
                throw new IllegalStateException("/stub-data.json is not on the class path");
            }
            return new StubData(IN.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Root.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    City city(String idOrName) {
        for (City c : root.cities()) {
            if (c.id().equals(idOrName) || c.name().equalsIgnoreCase(idOrName)) {
                return c;
            }
        }
        return null;
    }

    Country country(String geoId) {
        return root.countries().stream().filter(c -> c.geoId().equals(geoId)).findFirst().orElse(null);
    }

    Category category(String id) {
        return root.categories().stream().filter(c -> c.id().equals(id)).findFirst().orElse(null);
    }

    Ev event(String id) {
        return root.events().stream().filter(e -> e.id().equals(id)).findFirst().orElse(null);
    }

    Product product(String id) {
        return root.products().stream().filter(p -> p.productId().equals(id)).findFirst().orElse(null);
    }

    /** Every city as a city destination, then every country as a country destination. */
    List<Map<String, Object>> destinations() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (City c : root.cities()) {
            out.add(destination(c.id(), c.name(), c.name() + ", " + c.state(), c.latitude(), c.longitude(),
                    c.state(), country(c.geoId()).name(), "1"));
        }
        for (Country k : root.countries()) {
            List<City> cs = root.cities().stream().filter(c -> c.geoId().equals(k.geoId())).toList();
            double lat = cs.stream().mapToDouble(City::latitude).average().orElse(0);
            double lon = cs.stream().mapToDouble(City::longitude).average().orElse(0);
            out.add(destination(k.geoId(), "", k.name(), lat, lon, "", k.name(), "2"));
        }
        return out;
    }

    private static Map<String, Object> destination(String id, String place, String display, double lat, double lon,
                                                   String state, String country, String matchType) {
        return StubServers.map("id", id, "place_name", place, "display_name", display, "latitude", coord(lat),
                "longitude", coord(lon), "state", state, "country_name", country, "match_type", matchType);
    }

    static String coord(double v) {
        return String.format(Locale.ROOT, "%.6f", v);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

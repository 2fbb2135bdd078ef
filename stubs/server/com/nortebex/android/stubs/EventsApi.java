// Stand-in: local stub of the events web API (NortebexApi: POST /api/API?RequestAction=...), answering
// Search, GraphSearch, EventData and GetBackgrounds from stub-data.json, and GET /images/<name> with
// generated PNGs. Not the real service.
package com.nortebex.android.stubs;

import com.nortebex.android.stubs.StubData.City;
import com.nortebex.android.stubs.StubData.Ev;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class EventsApi implements HttpHandler {

    private static final double NEAR_KM = 50;
    private static final double RADAR_KM = 300;

    private record Hit(Ev event, Double km) { }

    private final StubData data;
    private final String base;
    private final AtomicInteger sessions = new AtomicInteger();

    EventsApi(StubData data, String base) {
        this.data = data;
        this.base = base;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = StubServers.path(exchange);
        if (path.startsWith("/images/") && path.length() > 8) {
            StubServers.send(exchange, 200, "image/png", StubServers.png(path.substring(8)));
            return;
        }
        if (!path.equals("/api/API")) {
            StubServers.json(exchange, 404, StubServers.map("ResponseCode", "404", "message", "no such path: " + path));
            return;
        }
        Map<String, String> p = StubServers.params(exchange);
        String sid = p.getOrDefault("sid", "");
        LocalDate today = LocalDate.now();
        Object response;
        try {
            response = switch (p.getOrDefault("RequestAction", "")) {
                case "Search" -> search(p, today);
                case "GraphSearch" -> graphSearch(p, today);
                case "EventData" -> {
                    Ev e = data.event(p.getOrDefault("event_id", ""));
                    if (e == null) {
                        throw new Failure(404, "no event " + p.get("event_id"));
                    }
                    yield event(e, today, null);
                }
                case "GetBackgrounds" -> StubServers.map("url_path", base + "/images/",
                        "bundle_id", data.root.bundleId(), "image_names", data.root.backgrounds());
                default -> throw new Failure(400, "unknown RequestAction " + p.get("RequestAction"));
            };
        } catch (Failure f) {
            StubServers.json(exchange, f.status, StubServers.map("ResponseCode", Integer.toString(f.status),
                    "SID", sid, "message", f.getMessage()));
            return;
        }
        StubServers.json(exchange, 200, StubServers.map("ResponseCode", "200",
                "SID", sid.isEmpty() ? "stub-session-" + sessions.incrementAndGet() : sid, "Response", response));
    }

    private Map<String, Object> search(Map<String, String> p, LocalDate today) {
        String type = p.getOrDefault("search_type", "").toUpperCase(Locale.ROOT);
        String from = blankToNull(p.get("date_start"));
        String to = blankToNull(p.get("date_end"));
        Double lat = number(p.get("lat"));
        Double lon = number(p.get("long"));
        City city = data.city(p.getOrDefault("city_id", ""));
        if (city == null) {
            city = data.city(p.getOrDefault("city", ""));
        }
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("search_type", type);
        query.put("version", p.getOrDefault("version", "3"));
        List<Hit> hits = new ArrayList<>();
        Comparator<Hit> order = Comparator.comparing((Hit h) -> h.event().dateStart(today))
                .thenComparing(h -> h.event().title());
        boolean byPosition = lat != null && lon != null;
        switch (type) {
            case "COORDS", "UPCOMING", "RADAR" -> {
                boolean radar = type.equals("RADAR");
                if (!byPosition && !(radar && city != null)) {
                    throw new Failure(400, type + " needs lat and long" + (radar ? " or a city" : ""));
                }
                if (type.equals("UPCOMING")) {
                    from = today.toString();
                    to = null;
                } else {
                    order = Comparator.comparing((Hit h) -> h.km());
                }
                double aLat = byPosition ? lat : city.latitude();
                double aLon = byPosition ? lon : city.longitude();
                City near = byPosition ? nearestCity(aLat, aLon) : city;
                for (Ev e : data.root.events()) {
                    double km = StubData.km(aLat, aLon, e.latitude(), e.longitude());
                    boolean inRange = !radar ? km <= NEAR_KM
                            : byPosition ? km > NEAR_KM && km <= RADAR_KM
                            : km <= RADAR_KM && !e.cityId().equals(city.id())
                                    && data.city(e.cityId()).geoId().equals(city.geoId());
                    if (inRange && overlaps(e, today, from, to)) {
                        hits.add(new Hit(e, km));
                    }
                }
                if (near != null) {
                    putCity(query, near);
                }
                if (byPosition) {
                    query.put("latitude", p.get("lat"));
                    query.put("longitude", p.get("long"));
                }
                query.put("distance", String.format(Locale.ROOT, "%.0f", radar ? RADAR_KM : NEAR_KM));
            }
            case "CITY" -> {
                if (city == null) {
                    throw new Failure(400, "unknown city " + p.get("city_id") + " / " + p.get("city"));
                }
                for (Ev e : data.root.events()) {
                    if (e.cityId().equals(city.id()) && overlaps(e, today, from, to)) {
                        hits.add(new Hit(e, null));
                    }
                }
                putCity(query, city);
            }
            case "COUNTRY" -> {
                StubData.Country country = data.country(p.getOrDefault("geo_id", ""));
                if (country == null) {
                    throw new Failure(400, "unknown geo_id " + p.get("geo_id"));
                }
                for (Ev e : data.root.events()) {
                    if (data.city(e.cityId()).geoId().equals(country.geoId()) && overlaps(e, today, from, to)) {
                        hits.add(new Hit(e, null));
                    }
                }
                query.put("country", country.geoId());
                query.put("country_name", country.name());
            }
            default -> throw new Failure(400, "unknown search_type " + type);
        }
        if (from != null) {
            query.put("date_start", from);
        }
        if (to != null) {
            query.put("date_end", to);
        }
        hits.sort(order);
        List<Map<String, Object>> results = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Hit h : hits) {
            results.add(event(h.event(), today, h.km()));
            if (!h.event().categories().isEmpty()) {
                counts.merge(h.event().categories().get(0), 1, Integer::sum);
            }
        }
        List<Map<String, Object>> categories = new ArrayList<>();
        counts.forEach((id, n) -> categories.add(category(id, n)));
        return StubServers.map("query", query, "results", results, "categories", categories,
                "num_records", results.size());
    }

    private Map<String, Object> graphSearch(Map<String, String> p, LocalDate today) {
        String needle = p.getOrDefault("search_string", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> destinations = new ArrayList<>();
        if ("1".equals(p.get("destinations"))) {
            for (Map<String, Object> d : data.destinations()) {
                if (contains(d.get("display_name"), needle) || contains(d.get("place_name"), needle)) {
                    destinations.add(d);
                }
            }
        }
        List<Map<String, Object>> events = new ArrayList<>();
        if ("1".equals(p.get("events"))) {
            data.root.events().stream().filter(e -> contains(e.title(), needle))
                    .sorted(Comparator.comparing(e -> e.dateStart(today)))
                    .forEach(e -> events.add(event(e, today, null)));
        }
        return StubServers.map("destinations", destinations, "events", events);
    }

    private Map<String, Object> event(Ev e, LocalDate today, Double km) {
        City city = data.city(e.cityId());
        // Each category's event_count is the number of events in the data with that category.
        List<Map<String, Object>> categories = e.categories().stream().map(id -> category(id,
                (int) data.root.events().stream().filter(x -> x.categories().contains(id)).count())).toList();
        return StubServers.map("id", e.id(), "title", e.title(), "description", e.description(),
                "venue", e.venue(), "suburb", e.suburb(), "city", city.name(),
                "country_name", data.country(city.geoId()).name(),
                "latitude", StubData.coord(e.latitude()), "longitude", StubData.coord(e.longitude()),
                "date_start", e.dateStart(today), "date_end", e.dateEnd(today),
                "time_start", e.timeStart(), "time_end", e.timeEnd(), "website", e.website(),
                "is_free", e.isFree(), "top_event", e.topEvent(), "radar", Integer.toString(e.radar()),
                "distance", km == null ? null : String.format(Locale.ROOT, "%.1f", km),
                "images", e.images().stream().map(name -> Map.of("mm_url", base + "/images/" + name)).toList(),
                "categories", categories);
    }

    private Map<String, Object> category(String id, int count) {
        StubData.Category c = data.category(id);
        return StubServers.map("l1_desc", c.name(), "l1_id", c.id(), "colour_hex", c.colourHex(),
                "event_count", Integer.toString(count));
    }

    private void putCity(Map<String, Object> query, City city) {
        query.put("city", city.name());
        query.put("city_id", city.id());
        query.put("state", city.state());
        query.put("country", city.geoId());
        query.put("country_name", data.country(city.geoId()).name());
        query.putIfAbsent("latitude", StubData.coord(city.latitude()));
        query.putIfAbsent("longitude", StubData.coord(city.longitude()));
    }

    /** The nearest city within NEAR_KM, or null. */
    private City nearestCity(double lat, double lon) {
        return data.root.cities().stream()
                .filter(c -> StubData.km(lat, lon, c.latitude(), c.longitude()) <= NEAR_KM)
                .min(Comparator.comparingDouble(c -> StubData.km(lat, lon, c.latitude(), c.longitude())))
                .orElse(null);
    }

    /** The event's dates overlap [from, to]; a missing bound is open. */
    private static boolean overlaps(Ev e, LocalDate today, String from, String to) {
        return (to == null || e.dateStart(today).compareTo(to) <= 0)
                && (from == null || e.dateEnd(today).compareTo(from) >= 0);
    }

    private static boolean contains(Object haystack, String needle) {
        return haystack != null && haystack.toString().toLowerCase(Locale.ROOT).contains(needle);
    }

    private static String blankToNull(String s) {
        return s == null || s.isBlank() ? null : s.trim();
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}

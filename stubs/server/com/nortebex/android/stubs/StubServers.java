// Stand-in: starts local stub servers in place of the app's two web APIs, the events API
// (EventsApi) and the ride-estimates API (RideApi), on 127.0.0.1 for the app's run and its tests.
package com.nortebex.android.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServers {

    static final Gson OUT = new GsonBuilder().disableHtmlEscaping().create();

    // The base URLs are kept in system properties, not fields: Robolectric loads this class once per
    // sandbox class loader, and the servers are still to start only once per JVM.
    private static final String EVENTS_URL = "nortebex.stubs.events.url";
    private static final String RIDES_URL = "nortebex.stubs.rides.url";

    private StubServers() { }

    /** Starts both servers once per JVM and points the app at them through system properties. */
    public static synchronized void start() {
        // An interned literal is the same object in every class loader, so this lock is JVM-wide.
        synchronized ("com.nortebex.android.stubs.StubServers.start") {
            if (System.getProperty(EVENTS_URL) == null) {
                StubData data = StubData.load();
                HttpServer[] servers = new HttpServer[2];
                // The server's dispatcher thread inherits daemon status from the thread that starts it.
                Thread starter = new Thread(() -> {
                    try {
                        HttpServer events = create();
                        HttpServer rides = create();
                        events.createContext("/", guard(new EventsApi(data, base(events))));
                        rides.createContext("/", guard(new RideApi(data, base(events))));
                        events.start();
                        rides.start();
                        servers[0] = events;
                        servers[1] = rides;
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }, "stub-servers-start");
                starter.setDaemon(true);
                starter.start();
                try {
                    starter.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (servers[1] == null) {
                    throw new IllegalStateException("stub servers failed to start");
                }
                System.setProperty(EVENTS_URL, base(servers[0]));
                System.setProperty(RIDES_URL, base(servers[1]));
            }
            System.setProperty("nortebex.api.endpoint", System.getProperty(EVENTS_URL) + "/api");
            System.setProperty("nortebex.uber.endpoint", System.getProperty(RIDES_URL) + "/");
        }
    }

    /** "http://127.0.0.1:port" of the events server, starting the servers if needed. */
    public static String eventsBaseUrl() {
        start();
        return System.getProperty(EVENTS_URL);
    }

    private static HttpServer create() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        return server;
    }

    private static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers 500 with the error instead of dropping the connection when a handler throws. */
    private static HttpHandler guard(HttpHandler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                json(exchange, 500, map("ResponseCode", "500", "message", String.valueOf(e)));
            } finally {
                exchange.close();
            }
        };
    }

    /** Decoded path with doubled slashes collapsed (a "//v1" path would otherwise parse as a host). */
    static String path(HttpExchange exchange) {
        String raw = exchange.getRequestURI().toString().split("\\?", 2)[0];
        return URLDecoder.decode(raw, StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
    }

    /** Query string parameters, then form body parameters, URL-decoded. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), out);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), out);
        return out;
    }

    private static void parse(String encoded, Map<String, String> out) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** An ordered JSON object from alternating keys and values; null values are left out. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                m.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return m;
    }

    static void json(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", OUT.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 32x32 solid-colour PNG whose colour is derived from the name. */
    static byte[] png(String name) {
        int rgb = (name.hashCode() * 0x9E3779B1 >>> 8 & 0x9F9F9F) + 0x303030;
        int size = 32;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + size * 3);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = Arrays.copyOf(buf, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", idat);
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}

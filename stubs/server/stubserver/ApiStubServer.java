// Stand-in for the restaurant web API that Common.ApiService calls (not the real service): a small
// HTTP server (JDK com.sun.net.httpserver + Gson) on localhost:8089 that computes each answer from
// the data files in api/ on the class path: filters, text search, sort and order, paging, distance
// from lat/lon, reviews of a restaurant, place search and nearby restaurants.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.function.ToDoubleFunction;
import javax.imageio.ImageIO;

public class ApiStubServer {

    static final int PORT = 8089;
    static final double NEARBY_KM = 3;
    static final int NEARBY_MAX = 10;

    private static boolean started;
    static JsonArray restaurants, categories, cuisines, establishments, collections, reviews, locations;

    public static void main(String[] args) {
        start();
        System.out.println("API stub server on http://localhost:" + PORT + "/");
    }

    /** Starts the server once; a later call, or a port already bound by an earlier start, is a no-op. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        restaurants = load("restaurants.json");
        categories = load("categories.json");
        cuisines = load("cuisines.json");
        establishments = load("establishments.json");
        collections = load("collections.json");
        reviews = load("reviews.json");
        locations = load("locations.json");
        for (JsonElement r : restaurants) {
            int count = 0;
            for (JsonElement v : reviews) {
                if (v.getAsJsonObject().get("res_id").getAsString().equals(r.getAsJsonObject().get("id").getAsString())) {
                    count++;
                }
            }
            r.getAsJsonObject().addProperty("all_reviews_count", count);
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
            server.createContext("/", ApiStubServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        } catch (BindException e) {
            // already served by an earlier start (e.g. from another class loader in this JVM)
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        started = true;
    }

    static JsonArray load(String name) {
        return new Gson().fromJson(new InputStreamReader(
                ApiStubServer.class.getClassLoader().getResourceAsStream("api/" + name), StandardCharsets.UTF_8), JsonArray.class);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        int status = 200;
        JsonElement body;
        try {
            switch (path) {
                case "/categories": body = wrap("categories", categories, "categories", categories.size()); break;
                case "/search": body = search(p); break;
                case "/cuisines": body = wrap("cuisines", cuisines, "cuisine", cuisines.size()); break;
                case "/establishments": body = wrap("establishments", establishments, "establishment", establishments.size()); break;
                case "/collections": body = wrap("collections", collections, "collection", num(p, "count", collections.size())); break;
                case "/restaurant": body = restaurant(p.get("res_id")); break;
                case "/reviews": body = reviews(p); break;
                case "/locations": body = locations(p.getOrDefault("query", "")); break;
                case "/geocode": body = geocode(dbl(p, "lat"), dbl(p, "lon")); break;
                default:
                    if (path.startsWith("/images/")) {
                        send(ex, 200, "image/png", image(path));
                        return;
                    }
                    body = null;
            }
            if (body == null) {
                status = 404;
                body = error("not found: " + path);
            }
            // Not in the real service: a test may set the system property stubserver.fail to a
            // path, which then answers a server error, as an outage would, and stubserver.delay to
            // the milliseconds each answer waits, as on a slow network.
            if (path.equals(System.getProperty("stubserver.fail"))) {
                status = 500;
                body = error("server error: " + path);
            }
            LockSupport.parkNanos(Long.getLong("stubserver.delay", 0) * 1_000_000);
        } catch (RuntimeException e) {
            status = 400;
            body = error(String.valueOf(e.getMessage()));
        }
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject search(Map<String, String> p) {
        double lat = dbl(p, "lat"), lon = dbl(p, "lon");
        String q = p.getOrDefault("q", "").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : restaurants) {
            JsonObject r = e.getAsJsonObject();
            if ((has(p, "category") && !ids(r.getAsJsonArray("category_ids")).contains(Integer.parseInt(p.get("category"))))
                    || (!q.isEmpty() && !r.get("name").getAsString().toLowerCase().contains(q)
                        && !r.get("cuisines").getAsString().toLowerCase().contains(q))
                    || (has(p, "cuisines") && Collections.disjoint(ids(r.getAsJsonArray("cuisine_ids")), idList(p.get("cuisines"))))
                    || (has(p, "establishment_type") && r.get("establishment_id").getAsInt() != Integer.parseInt(p.get("establishment_type")))
                    || (has(p, "collection_id") && !ids(r.getAsJsonArray("collection_ids")).contains(Integer.parseInt(p.get("collection_id"))))) {
                continue;
            }
            found.add(r);
        }
        ToDoubleFunction<JsonObject> key = null;
        String sort = p.getOrDefault("sort", "");
        if (sort.equals("cost")) {
            key = r -> r.get("average_cost_for_two").getAsDouble();
        } else if (sort.equals("rating")) {
            key = r -> r.getAsJsonObject("user_rating").get("aggregate_rating").getAsDouble();
        } else if (sort.equals("real_distance") || sort.isEmpty() && has(p, "lat")) {
            // a location search with no sort lists the restaurants around the point first
            key = r -> km(lat, lon, r);
        }
        if (key != null) {
            Comparator<JsonObject> by = Comparator.comparingDouble(key);
            found.sort("desc".equals(p.get("order")) && !sort.isEmpty() ? by.reversed() : by);
        }
        int start = Math.min(num(p, "start", 0), found.size());
        List<JsonObject> page = found.subList(start, Math.min(start + num(p, "count", 20), found.size()));
        JsonObject out = new JsonObject();
        out.addProperty("results_found", found.size());
        out.add("restaurants", wrap(page, "restaurant"));
        return out;
    }

    static JsonObject restaurant(String id) {
        for (JsonElement e : restaurants) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // count 0 means all of the restaurant's reviews
    static JsonObject reviews(Map<String, String> p) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : reviews) {
            if (e.getAsJsonObject().get("res_id").getAsString().equals(p.get("res_id"))) {
                all.add(e);
            }
        }
        int start = Math.min(num(p, "start", 0), all.size());
        int count = num(p, "count", 0);
        List<JsonElement> page = all.subList(start, count == 0 ? all.size() : Math.min(start + count, all.size()));
        JsonObject out = new JsonObject();
        out.addProperty("reviews_count", all.size());
        out.add("user_reviews", wrap(page, "review"));
        return out;
    }

    static JsonObject locations(String query) {
        JsonArray found = new JsonArray();
        for (JsonElement e : locations) {
            if (e.getAsJsonObject().get("title").getAsString().toLowerCase().contains(query.toLowerCase())) {
                found.add(e);
            }
        }
        JsonObject out = new JsonObject();
        out.add("location_suggestions", found);
        return out;
    }

    // the restaurants within NEARBY_KM of lat, lon, nearest first, at most NEARBY_MAX
    static JsonObject geocode(double lat, double lon) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : restaurants) {
            if (km(lat, lon, e.getAsJsonObject()) <= NEARBY_KM) {
                near.add(e.getAsJsonObject());
            }
        }
        near.sort(Comparator.comparingDouble(r -> km(lat, lon, r)));
        JsonObject out = new JsonObject();
        out.add("nearby_restaurants", wrap(near.subList(0, Math.min(NEARBY_MAX, near.size())), "restaurant"));
        return out;
    }

    // a solid square whose colour follows the file name
    static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    static double km(double lat, double lon, JsonObject r) {
        JsonObject loc = r.getAsJsonObject("location");
        double lat2 = loc.get("latitude").getAsDouble(), lon2 = loc.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat), dLon = Math.toRadians(lon2 - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // {listKey: [{itemKey: item}, ...]} over the first count items
    static JsonObject wrap(String listKey, JsonArray items, String itemKey, int count) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : items) {
            list.add(e);
        }
        JsonObject out = new JsonObject();
        out.add(listKey, wrap(list.subList(0, Math.min(count, list.size())), itemKey));
        return out;
    }

    static JsonArray wrap(List<? extends JsonElement> items, String itemKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = new JsonObject();
            o.add(itemKey, e);
            out.add(o);
        }
        return out;
    }

    static Set<Integer> ids(JsonArray a) {
        Set<Integer> out = new HashSet<>();
        for (JsonElement e : a) {
            out.add(e.getAsInt());
        }
        return out;
    }

    static Set<Integer> idList(String commaSeparated) {
        Set<Integer> out = new HashSet<>();
        for (String s : commaSeparated.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(Integer.parseInt(s.trim()));
            }
        }
        return out;
    }

    static Map<String, String> params(String rawQuery) {
        Map<String, String> p = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static boolean has(Map<String, String> p, String k) {
        return p.containsKey(k) && !p.get(k).trim().isEmpty();
    }

    static int num(Map<String, String> p, String k, int dflt) {
        return has(p, k) ? Integer.parseInt(p.get(k).trim()) : dflt;
    }

    static double dbl(Map<String, String> p, String k) {
        return has(p, k) ? Double.parseDouble(p.get(k).trim()) : 0;
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

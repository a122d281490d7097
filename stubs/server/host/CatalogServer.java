/*
 * Stand-in for the app's backend at catalog.example, which can't be had here. It answers the
 * app's own URLs on 127.0.0.1:80 (stubs/hosts maps catalog.example there), computing every answer
 * from the request and the catalog file, read again on each request (stubs/catalog.json unless
 * another is given). The push registration and install reports are answered and recorded.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogServer {

    private final File catalogFile;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private HttpServer server;

    public CatalogServer(File catalogFile) {
        this.catalogFile = catalogFile;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The queries that the registration and install URLs were sent, in order. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.<Map<String, String>>emptyList()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Object answer = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
            if (answer == null) {
                status = 404;
                body = "{}";
            } else {
                body = answer.toString();
            }
        } catch (JSONException | IOException e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private Object answer(String path, Map<String, String> query) throws IOException, JSONException {
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8));
        switch (path) {
            case "/api/get_dashboard.php":
                JSONObject dashboard = new JSONObject();
                for (String key : Arrays.asList("dod", "deals", "trending", "showcase")) {
                    dashboard.put(key, list(catalog, key));
                }
                return dashboard;
            case "/api/get_dod.php":
                return byId(list(catalog, "dod"), query.get("id"));
            case "/api/get_deals.php":
                return byId(list(catalog, "deals"), query.get("id"));
            case "/api/get_trending.php":
                return list(catalog, "trending");
            case "/api/get_showcase.php":
                return list(catalog, "showcase");
            case "/api/get_stores.php":
                return list(catalog, "stores");
            case "/api/get_cashback.php":
                return cashback(account(catalog, query.get("eid")));
            case "/api/get_redeem.php":
                return list(account(catalog, query.get("eid")), "redeem");
            case "/api/get_products.php":
                return products(list(catalog, "products"), query.getOrDefault("q", ""));
            case "/api/get_suggestions.php":
                return suggestions(list(catalog, "products"), query.getOrDefault("q", ""));
            case "/app/gcm/gcm_update.php":
            case "/app/callbacks/install.php":
                synchronized (this) {
                    received.computeIfAbsent(path, k -> new ArrayList<>()).add(query);
                }
                return new JSONObject().put("success", 1);
            default:
                return null;
        }
    }

    private static JSONArray list(JSONObject object, String key) {
        JSONArray array = object.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    private static JSONArray byId(JSONArray items, String id) throws JSONException {
        if (id == null) {
            return items;
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (id.equals(items.getJSONObject(i).optString("id"))) {
                found.put(items.getJSONObject(i));
            }
        }
        return found;
    }

    private static JSONObject account(JSONObject catalog, String eid) {
        JSONObject accounts = catalog.optJSONObject("accounts");
        JSONObject account = accounts != null && eid != null ? accounts.optJSONObject(eid) : null;
        return account != null ? account : new JSONObject();
    }

    /** Confirmed records count as earned, pending ones as pending; redemptions as redeemed. */
    private static JSONObject cashback(JSONObject account) throws JSONException {
        int earned = 0, pending = 0, redeemed = 0;
        JSONArray records = list(account, "cashback");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if ("pending".equals(record.optString("status"))) {
                pending += record.getInt("points");
            } else {
                earned += record.getInt("points");
            }
        }
        JSONArray redemptions = list(account, "redeem");
        for (int i = 0; i < redemptions.length(); i++) {
            redeemed += redemptions.getJSONObject(i).getInt("points");
        }
        return new JSONObject()
                .put("total_earned", String.valueOf(earned))
                .put("total_redeemed", String.valueOf(redeemed))
                .put("balance", String.valueOf(earned - redeemed))
                .put("validation_pending", String.valueOf(pending));
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    /**
     * Titles that contain the query go to match_list, the others that share a word with it to
     * product_list, and the rest of the first match's category to sim_list; share describes the
     * first match.
     */
    private static JSONObject products(JSONArray products, String q) throws JSONException {
        String needle = q.trim().toLowerCase(Locale.ROOT);
        Set<String> queryWords = words(needle);
        JSONArray matches = new JSONArray(), related = new JSONArray(), similar = new JSONArray();
        JSONObject first = null;
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            String title = product.getString("title");
            if (!needle.isEmpty() && title.toLowerCase(Locale.ROOT).contains(needle)) {
                matches.put(product);
                first = first != null ? first : product;
            } else if (!Collections.disjoint(words(title), queryWords)) {
                related.put(product);
            }
        }
        JSONObject result = new JSONObject();
        if (first != null) {
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (product.optString("category").equals(first.optString("category"))
                        && !product.getString("title").toLowerCase(Locale.ROOT).contains(needle)) {
                    similar.put(product);
                }
            }
            result.put("share", new JSONObject()
                    .put("title", first.getString("title"))
                    .put("descr", first.optString("description"))
                    .put("link", first.getString("url")));
        }
        return result.put("match_list", matches).put("product_list", related).put("sim_list", similar);
    }

    private static JSONArray suggestions(JSONArray products, String q) throws JSONException {
        JSONArray titles = new JSONArray();
        String needle = q.toLowerCase(Locale.ROOT);
        for (int i = 0; i < products.length(); i++) {
            String title = products.getJSONObject(i).getString("title");
            if (title.toLowerCase(Locale.ROOT).contains(needle)) {
                titles.put(title);
            }
        }
        return titles;
    }
}

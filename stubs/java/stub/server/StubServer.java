// Stand-in for the app's backend api.shop.example, used by tests and the start command.
package stub.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

/**
 * Serves the app's endpoints over HTTPS on 127.0.0.1 (port stubs.port, 443 by default) from the
 * JSON files in stubs.data, answering {errcode, errmsg, data} computed from the request. In the data
 * files a table {"f": [fields], "r": [[values], ...]} stands for a list of objects, and a text
 * starting with "~" for a url on this host.
 */
public class StubServer {
    static final String HOST = "https://api.shop.example";
    static final Map<String, JsonElement> DATA = new HashMap<>();
    static HttpsServer server;

    static class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    public static synchronized void start() {
        if (server != null) return;
        Path folder = Path.of(System.getProperty("stubs.data", "stubs/data"));
        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.json")) {
            for (Path file : files) {
                DATA.put(file.getFileName().toString().replace(".json", ""), expand(JsonParser.parseString(Files.readString(file))));
            }
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubs.port", 443)), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            server.createContext("/", StubServer::handle);
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    static JsonElement expand(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray list = new JsonArray();
            e.getAsJsonArray().forEach(item -> list.add(expand(item)));
            return list;
        }
        if (!e.isJsonObject()) {
            return e.getAsString().startsWith("~") ? new JsonPrimitive(HOST + e.getAsString().substring(1)) : e;
        }
        JsonObject object = e.getAsJsonObject(), copy = new JsonObject();
        if (!object.has("r")) {
            object.entrySet().forEach(field -> copy.add(field.getKey(), expand(field.getValue())));
            return copy;
        }
        JsonArray fields = object.getAsJsonArray("f"), list = new JsonArray();
        for (JsonElement row : object.getAsJsonArray("r")) {
            JsonObject item = new JsonObject();
            for (int i = 0; i < fields.size(); i++) item.add(fields.get(i).getAsString(), expand(row.getAsJsonArray().get(i)));
            list.add(item);
        }
        return list;
    }

    static void handle(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            Map<String, String> params = new HashMap<>();
            String query = Objects.toString(exchange.getRequestURI().getRawQuery(), "");
            for (String pair : (query + "&" + new String(exchange.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
                String[] kv = pair.split("=", 2);
                if (!pair.isEmpty()) params.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
            JsonElement data = route(exchange.getRequestURI().getPath().replaceAll("^/+|/+$", ""), params);
            reply.addProperty("errcode", 200);
            reply.addProperty("errmsg", "ok");
            reply.add("data", data);
        } catch (Exception e) {
            reply = new JsonObject();
            reply.addProperty("errcode", e instanceof NotFound ? 404 : 500);
            reply.addProperty("errmsg", "" + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static JsonElement route(String path, Map<String, String> params) {
        JsonObject answer = new JsonObject();
        List<JsonObject> found = new ArrayList<>();
        String oilNo = param(params, "oil_no"), tag = param(params, "tag"), cid = param(params, "cid");
        switch (path) {
            case "jyk/home":
            case "jyk/oiltype":
            case "api/pop":
            case "api/classv2":
                return DATA.get(path.substring(4));
            case "jyk/stations":
                for (JsonObject station : list("stations")) {
                    for (Map.Entry<String, JsonElement> price : station.getAsJsonObject("prices").entrySet()) {
                        if (!oilNo.isEmpty() && !oilNo.equals(price.getKey())) continue;
                        JsonObject item = new JsonObject();
                        for (String field : List.of("gas_id", "gas_name", "address")) item.add(field, station.get(field));
                        item.addProperty("oil_no", price.getKey());
                        item.add("oil_name", find("oiltype", "oil_no", price.getKey(), "油品不存在").get("oil_name"));
                        item.add("price", price.getValue());
                        item.addProperty("distance", distance(params, station, "lng", "lat"));
                        found.add(item);
                        break;
                    }
                }
                return page(sort(found, "distance", false), params);
            case "jyk/orders":
                return page(sort(list("orders"), "add_time", true), params);
            case "api/kuaidianlist":
                for (JsonObject station : list("kuaidian")) {
                    station.addProperty("distance", distance(params, station, "stationLng", "stationLat"));
                    found.add(station);
                }
                return page(sort(found, "distance", false), params);
            case "api/kuaidianinfo":
                String id = text(find("kuaidian", "stationId", param(params, "stationId"), "站点不存在"), "stationId");
                answer.addProperty("seq", id);
                answer.addProperty("url", HOST + "/h5/kuaidian?seq=" + id + "&lng=" + param(params, "lng") + "&lat=" + param(params, "lat"));
                return answer;
            case "api/getmain":
                answer = DATA.get("main").getAsJsonObject().deepCopy();
                answer.add("items", page(sort(list("goods"), "item_id", false), Map.of()));
                return answer;
            case "api/items":
                for (JsonObject goods : list("goods")) {
                    if ((tag.isEmpty() || goods.getAsJsonArray("tags").contains(new JsonPrimitive(tag)))
                            && (cid.isEmpty() || cid.equals("0") || cid.equals(text(goods, "cid")))
                            && text(goods, "title").contains(param(params, "q"))) {
                        found.add(goods);
                    }
                }
                boolean descending = "desc".equals(params.get("sort_direction"));
                answer.add("item", page(sort(found, param(params, "sort_field"), descending), params));
                return answer;
            case "api/itemdetail":
                return find("goods", "item_id", param(params, "item_id"), "商品不存在");
            default:
                throw new NotFound("接口不存在");
        }
    }

    static String param(Map<String, String> params, String name) {
        return params.getOrDefault(name, "");
    }

    static String text(JsonObject object, String field) {
        return object.get(field).getAsString();
    }

    /** Copies of a collection's records; goods get their picture url and prices with two decimals. */
    static List<JsonObject> list(String collection) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : DATA.get(collection).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (collection.equals("goods")) {
                item.addProperty("master_image", HOST + "/img/g" + text(item, "item_id") + ".png");
                for (String field : List.of("old_price", "price", "coupon_price")) {
                    item.addProperty(field, item.get(field).getAsBigDecimal().setScale(2).toString());
                }
            }
            list.add(item);
        }
        return list;
    }

    static JsonObject find(String collection, String field, String value, String missing) {
        for (JsonObject item : list(collection)) if (text(item, field).equals(value)) return item;
        throw new NotFound(missing);
    }

    static double number(String value, double otherwise) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** Haversine km from the request's lng/lat to the place, to 0.1 km; 0 without a usable location. */
    static double distance(Map<String, String> params, JsonObject place, String lngField, String latField) {
        double lat1 = Math.toRadians(number(params.get("lat"), Double.NaN));
        double lat2 = Math.toRadians(place.get(latField).getAsDouble());
        double dLng = Math.toRadians(place.get(lngField).getAsDouble() - number(params.get("lng"), Double.NaN));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        double km = 12742 * Math.asin(Math.sqrt(h));
        return Double.isNaN(km) ? 0 : Math.round(km * 10) / 10.0;
    }

    /** By the field, as numbers where they are numbers; a field the records lack keeps their order. */
    static List<JsonObject> sort(List<JsonObject> list, String field, boolean descending) {
        Comparator<JsonObject> order = (a, b) -> {
            try {
                return Double.compare(a.get(field).getAsDouble(), b.get(field).getAsDouble());
            } catch (Exception e) {
                return text(a, field).compareTo(text(b, field));
            }
        };
        if (!list.isEmpty() && list.get(0).has(field)) list.sort(descending ? order.reversed() : order);
        return list;
    }

    /** The page (from 1) of pagesize records the request asks for, 10 by default. */
    static JsonArray page(List<JsonObject> list, Map<String, String> params) {
        long page = (long) number(params.get("page"), 1), size = (long) number(params.get("pagesize"), 10);
        JsonArray items = new JsonArray();
        for (long i = Math.max(0, (page - 1) * size); page > 0 && i < Math.min(list.size(), page * size); i++) {
            items.add(list.get((int) i));
        }
        return items;
    }
}

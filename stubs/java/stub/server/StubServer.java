// Stand-in for the app's backend api.shop.example, used by tests and the start command.
package stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import javax.net.ssl.SSLContext;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String B = "https://api.shop.example";
    static HttpsServer srv;
    static final Map<String, JsonElement> D = new HashMap<>();
    static class E extends RuntimeException { E(String m) { super(m); } }
    public static synchronized void start() {
        if (srv != null) return;
        try (var ds = Files.newDirectoryStream(Path.of(System.getProperty("stubs.data", "stubs/data")), "*.json")) {
            for (Path p : ds) D.put(p.getFileName().toString().replace(".json", ""), x(JsonParser.parseString(Files.readString(p))));
            var h = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubs.port", 443)), 0);
            h.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            h.createContext("/", StubServer::handle);
            h.start();
            srv = h;
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    public static synchronized void stop() { if (srv != null) srv.stop(0); srv = null; }
    public static void main(String[] a) throws Exception { start(); Thread.currentThread().join(); }
    static JsonElement x(JsonElement e) {
        if (e.isJsonArray()) { var a = new JsonArray(); e.getAsJsonArray().forEach(i -> a.add(x(i))); return a; }
        if (!e.isJsonObject()) return e.getAsString().startsWith("~") ? new JsonPrimitive(B + e.getAsString().substring(1)) : e;
        JsonObject o = e.getAsJsonObject(), r = new JsonObject();
        if (!o.has("r")) { o.entrySet().forEach(n -> r.add(n.getKey(), x(n.getValue()))); return r; }
        var a = new JsonArray();
        for (var w : o.getAsJsonArray("r")) {
            var t = new JsonObject();
            for (int i = 0; i < w.getAsJsonArray().size(); i++) t.add(o.getAsJsonArray("f").get(i).getAsString(), x(w.getAsJsonArray().get(i)));
            a.add(t);
        }
        return a;
    }
    static void handle(HttpExchange h) throws java.io.IOException {
        var r = new JsonObject();
        try {
            var p = new HashMap<String, String>();
            for (String s : (Objects.toString(h.getRequestURI().getRawQuery(), "") + "&" + new String(h.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
                String[] kv = s.split("=", 2);
                if (!s.isEmpty()) p.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
            var d = route(h.getRequestURI().getPath().replaceAll("^/+|/+$", ""), p);
            r.addProperty("errcode", 200);
            r.addProperty("errmsg", "ok");
            r.add("data", d);
        } catch (Exception e) {
            r = new JsonObject();
            r.addProperty("errcode", e instanceof E ? 404 : 500);
            r.addProperty("errmsg", "" + e.getMessage());
        }
        byte[] b = r.toString().getBytes(UTF_8);
        h.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        h.sendResponseHeaders(200, b.length);
        h.getResponseBody().write(b);
        h.close();
    }
    static JsonElement route(String path, Map<String, String> p) {
        var o = new JsonObject();
        var l = new ArrayList<JsonObject>();
        String t = v(p, "tag"), c = v(p, "cid"), k = v(p, "q"), n = v(p, "oil_no");
        switch (path) {
            case "jyk/home": case "jyk/oiltype": case "api/pop": case "api/classv2": return D.get(path.substring(4));
            case "jyk/stations":
                for (var s : list("stations")) for (var e : s.getAsJsonObject("prices").entrySet())
                    if (n.isEmpty() || n.equals(e.getKey())) {
                        var g = new JsonObject();
                        for (var f : List.of("gas_id", "gas_name", "address")) g.add(f, s.get(f));
                        g.addProperty("oil_no", e.getKey());
                        g.add("oil_name", find("oiltype", "oil_no", e.getKey(), "油品不存在").get("oil_name"));
                        g.add("price", e.getValue());
                        g.addProperty("distance", dist(p, s, "lng", "lat"));
                        l.add(g);
                        break;
                    }
                return pg(sort(l, "distance", false), p);
            case "jyk/orders": return pg(sort(list("orders"), "add_time", true), p);
            case "api/kuaidianlist":
                for (var s : list("kuaidian")) { s.addProperty("distance", dist(p, s, "stationLng", "stationLat")); l.add(s); }
                return pg(sort(l, "distance", false), p);
            case "api/kuaidianinfo":
                t = s(find("kuaidian", "stationId", v(p, "stationId"), "站点不存在"), "stationId");
                o.addProperty("seq", t);
                o.addProperty("url", B + "/h5/kuaidian?seq=" + t + "&lng=" + v(p, "lng") + "&lat=" + v(p, "lat"));
                return o;
            case "api/getmain":
                o = D.get("main").getAsJsonObject().deepCopy();
                o.add("items", pg(sort(list("goods"), "item_id", false), Map.of()));
                return o;
            case "api/items":
                for (var g : list("goods"))
                    if ((t.isEmpty() || g.getAsJsonArray("tags").contains(new JsonPrimitive(t))) && (c.isEmpty() || c.equals("0") || c.equals(s(g, "cid"))) && s(g, "title").contains(k)) l.add(g);
                o.add("item", pg(sort(l, v(p, "sort_field"), "desc".equals(p.get("sort_direction"))), p));
                return o;
            case "api/itemdetail": return find("goods", "item_id", v(p, "item_id"), "商品不存在");
        }
        throw new E("接口不存在");
    }
    static String v(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }
    static String s(JsonObject o, String k) { return o.get(k).getAsString(); }
    static List<JsonObject> list(String c) {
        var l = new ArrayList<JsonObject>();
        for (var e : D.get(c).getAsJsonArray()) {
            var o = e.getAsJsonObject().deepCopy();
            if (c.equals("goods")) {
                o.addProperty("master_image", B + "/img/g" + s(o, "item_id") + ".png");
                for (var f : List.of("old_price", "price", "coupon_price")) o.addProperty(f, o.get(f).getAsBigDecimal().setScale(2).toString());
            }
            l.add(o);
        }
        return l;
    }
    static JsonObject find(String c, String k, String v, String m) {
        for (var o : list(c)) if (s(o, k).equals(v)) return o;
        throw new E(m);
    }
    static double num(String v, double d) { try { return Double.parseDouble(v); } catch (Exception e) { return d; } }
    static double dist(Map<String, String> p, JsonObject s, String x, String y) {
        double a = Math.toRadians(num(p.get("lat"), Double.NaN)), b = Math.toRadians(s.get(y).getAsDouble()), d = Math.toRadians(s.get(x).getAsDouble() - num(p.get("lng"), Double.NaN));
        d = 12742 * Math.asin(Math.sqrt(Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(d / 2), 2)));
        return Double.isNaN(d) ? 0 : Math.round(d * 10) / 10.0;
    }
    static int cmp(JsonElement a, JsonElement b) {
        try { return Double.compare(a.getAsDouble(), b.getAsDouble()); } catch (Exception e) { return a.getAsString().compareTo(b.getAsString()); }
    }
    static List<JsonObject> sort(List<JsonObject> l, String f, boolean desc) {
        Comparator<JsonObject> c = (a, b) -> cmp(a.get(f), b.get(f));
        if (!l.isEmpty() && l.get(0).has(f)) l.sort(desc ? c.reversed() : c);
        return l;
    }
    static JsonArray pg(List<JsonObject> l, Map<String, String> p) {
        long g = (long) num(p.get("page"), 1), z = (long) num(p.get("pagesize"), 10);
        var a = new JsonArray();
        for (long i = Math.max(0, (g - 1) * z); g > 0 && i < Math.min(l.size(), g * z); i++) a.add(l.get((int) i));
        return a;
    }
}

/*
 * Sends form-encoded POSTs and turns the JSON envelope into a HttpResultNew. post runs request and
 * then parse on a new thread. It hands the result, or an errcode -1 result built from any
 * exception, to the listener through a main-looper Handler. request only does the HTTP exchange
 * and returns the raw body, so callers such as tkHttp use it without parse.
 */
package baselibrary.karision.com.baselibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;

/**
 * Form POSTs off the main thread. The reply envelope {errcode, errmsg, data} comes back to the
 * listener on the main thread as a HttpResultNew; a request that fails gets errcode -1 and the
 * reason as msg.
 */
public class HttpUtils {
    /**
     * Bound to the main looper, so listeners run on the UI thread whichever thread posts to it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(String diy4, String diy5, String url, Map<String, ?> params, Context context,
                            Class<?> beanClass, INetListenner listener, int what, boolean flag) {
        new Thread(() -> {
            HttpResultNew result;
            try {
                result = parse(request(url, params), beanClass, what);
            } catch (Exception e) {
                result = new HttpResultNew(what, -1, "网络异常: " + e.getMessage(), null);
            }
            // A final copy is needed because result is assigned in two branches, and the lambda
            // can only capture an effectively final variable.
            HttpResultNew reply = result;
            MAIN.post(() -> listener.onResult(reply));
        }).start();
    }

    public static String request(String url, Map<String, ?> params) throws Exception {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Pairs are joined with &, each side URL-encoded as UTF-8, in the map's iteration
                // order; page=1 and q="a b" give page=1&q=a+b. Null params send an empty body.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        int code = conn.getResponseCode();
        // A status of 400 or above reads the error stream, so an error body still reaches parse;
        // if there is none, the call throws.
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) throw new Exception("HTTP " + code);
        // The \A delimiter makes the whole stream a single token, and an empty body returns an
        // empty string.
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    static HttpResultNew parse(String json, Class<?> beanClass, int what) {
        // A body that is not a JSON object throws here, and post reports that as errcode -1.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // A missing errcode reads as -1, and a missing or null errmsg as an empty string.
        int errcode = root.has("errcode") ? root.get("errcode").getAsInt() : -1;
        String msg = root.has("errmsg") && !root.get("errmsg").isJsonNull() ? root.get("errmsg").getAsString() : "";
        JsonElement data = root.get("data");
        Object bean = null;
        // A JSON array becomes an ArrayList of beanClass and any other value a single bean; absent
        // or JSON-null data stays null.
        if (data != null && !data.isJsonNull()) {
            Gson gson = new Gson();
            if (data.isJsonArray()) {
                ArrayList<Object> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray()) list.add(gson.fromJson(e, beanClass));
                bean = list;
            } else {
                bean = gson.fromJson(data, beanClass);
            }
        }
        return new HttpResultNew(what, errcode, msg, bean);
    }
}

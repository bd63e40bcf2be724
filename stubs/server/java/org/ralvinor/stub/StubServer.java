// Stand-in for the app's weather / push / check-in servers (and the land-survey reverse geocoder):
// one local HTTP server on 127.0.0.1 that answers every path the app calls, whatever the host.
package org.ralvinor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class StubServer {

    /** An error answer: the status and a short text body. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One uploaded check-in: the data_message object, the uid field and the file part (null without one). */
    public static final class CheckIn {
        public final Map<String, String> message;
        public final String uid, fileName, fileType;
        public final byte[] file;

        CheckIn(Map<String, String> message, String uid, String fileName, String fileType, byte[] file) {
            this.message = message;
            this.uid = uid;
            this.fileName = fileName;
            this.fileType = fileType;
            this.file = file;
        }
    }

    private static final class Subscription {
        final int clientId;
        final Set<String> warnIds = ConcurrentHashMap.newKeySet(), counties = ConcurrentHashMap.newKeySet();

        Subscription(int clientId) {
            this.clientId = clientId;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    private final List<CheckIn> checkIns = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextClientId = new AtomicInteger(1);

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public List<CheckIn> checkIns() {
        return Collections.unmodifiableList(checkIns);
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on " + server.baseUrl());
    }

    // ---- routing ----

    // Unknown ids and bad parameters answer an HTTP error (404 or 400) with a short text. Every
    // caller handles a failed request in onError (or a non-empty Pair.first for the synchronous
    // calls) by hiding its progress and keeping what it showed, so the app takes its error path.
    // Push and check-in errors are in the body instead (Data:false, success:0, error_code != "0"),
    // because that is where those callers look.
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String lower = path.toLowerCase();
            if (path.equals("/ws2016/feed7.php")) {
                JsonObject r = new JsonObject();
                r.add("WeatherData", new Feeds(baseUrl(), q).answer());
                send(ex, 200, "application/json", r.toString());
            } else if (path.startsWith("/api/client/v2/")) {
                send(ex, 200, "application/json", push(path.substring("/api/client/v2/".length()), q).toString());
            } else if (path.matches("/htdocs/_ajax/remove_client_android_(gcm|fcm)\\.php")) {
                send(ex, 200, "application/json", remove(path.contains("fcm"), q.get("device_id")));
            } else if (path.equals("/SEV_checkin/checkin/message_post")) {
                send(ex, 200, "application/json", checkIn(ex));
            } else if (path.startsWith("/other/TownVillagePointQuery1/")) {
                send(ex, 200, "application/xml; charset=utf-8", geocode(path.substring("/other/TownVillagePointQuery1/".length())));
            } else if (lower.matches(".*\\.(png|jpg|jpeg|gif)")) {
                // Any path ending in png, jpg, jpeg or gif gets a 16×16 PNG filled with one colour
                // taken from the path's hash, sent as image/png even for a jpg or gif name,
                // instead of a stored picture.
                send(ex, 200, "image/png", png(path));
            } else {
                String query = ex.getRequestURI().getQuery();
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Stand-in page</title></head><body><h1>Stand-in page</h1><p>Path: "
                        + html(path) + "</p><p>Query: " + html(query == null ? "" : query) + "</p></body></html>");
            }
        } catch (Fail f) {
            send(ex, f.status, "text/plain; charset=utf-8", f.getMessage());
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", "stand-in server error: " + e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- push API ----

    private static JsonObject result(JsonElement data, String error) {
        JsonObject r = new JsonObject();
        r.add("RESULT", data);
        r.addProperty("ERROR", error);
        return r;
    }

    private static JsonObject fcm(boolean ok, String msg, int clientId) {
        JsonObject data = new JsonObject();
        data.addProperty("Data", ok);
        data.addProperty("MSG", msg);
        data.addProperty("ClientID", clientId);
        return result(data, ok ? "" : msg);
    }

    private static List<String> ids(String list) {
        List<String> r = new ArrayList<>();
        if (list != null) Arrays.stream(list.split(",")).filter(s -> !s.isEmpty()).forEach(r::add);
        return r;
    }

    private JsonObject push(String rest, Map<String, String> q) {
        if (rest.equals("orders")) {
            JsonObject data = new JsonObject();
            data.add("Data", Feeds.CONTENT.get("orders"));
            return result(data, "");
        }
        if (rest.equals("check_if_pushed")) return checkIfPushed(q.get("w"));
        String[] parts = rest.split("/");
        if (parts.length != 4 || !parts[1].equals("a") || !List.of("signup", "update", "update_qrcode").contains(parts[0])) {
            throw new Fail(404, "unknown push path: " + rest);
        }
        String token = q.get("t");
        if (token == null || token.isEmpty()) return fcm(false, "missing token", 0);
        if (!parts[2].equals("C") && !parts[2].equals("E")) return fcm(false, "unknown language: " + parts[2], 0);
        Subscription sub;
        if (parts[0].equals("signup")) {
            sub = new Subscription(nextClientId.getAndIncrement());
            subscriptions.put(token, sub);
        } else {
            sub = subscriptions.get(token);
            if (sub == null) return fcm(false, "client not signed up", 0);
        }
        synchronized (sub) {
            if (parts[0].equals("update_qrcode")) {
                // A new watershed replaces the earlier ones (watershed ids start with "A").
                sub.warnIds.removeIf(id -> id.startsWith("A"));
            } else {
                sub.warnIds.clear();
                sub.counties.clear();
                sub.counties.addAll(ids(q.get("c")));
            }
            sub.warnIds.addAll(ids(q.get("w")));
        }
        return fcm(true, "ok", sub.clientId);
    }

    /**
     * Pushed when a current warning is pushed under the id and a stored subscription holds the id
     * for all counties (empty c or ALL) or for one of the warning's counties.
     */
    private JsonObject checkIfPushed(String warnId) {
        JsonObject data = new JsonObject();
        if (warnId == null || warnId.isEmpty()) {
            data.addProperty("Pushed", false);
            return result(wrap(data), "missing w");
        }
        JsonObject warning = null;
        for (JsonElement e : Feeds.CONTENT.getAsJsonArray("warnings")) {
            JsonObject w = e.getAsJsonObject();
            List<String> counties = new ArrayList<>();
            w.getAsJsonArray("Counties").forEach(c -> counties.add(c.getAsString()));
            if (warning == null && w.getAsJsonArray("Push").contains(new JsonPrimitive(warnId))
                    && subscriptions.values().stream().anyMatch(s -> s.warnIds.contains(warnId)
                    && (s.counties.isEmpty() || s.counties.contains("ALL") || s.counties.stream().anyMatch(counties::contains)))) {
                warning = w;
            }
        }
        data.addProperty("Pushed", warning != null);
        if (warning != null) {
            JsonObject notification = new JsonObject();
            notification.add("C", message(warning, "C"));
            notification.add("E", message(warning, "E"));
            data.add("Notification", notification);
        }
        return result(wrap(data), "");
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject r = new JsonObject();
        r.add("Data", data);
        return r;
    }

    private static JsonObject message(JsonObject warning, String lang) {
        JsonObject m = new JsonObject();
        m.addProperty("Title", Feeds.text(warning.get("Title"), lang));
        m.addProperty("Message", Feeds.text(warning.get("Content"), lang));
        return m;
    }

    private String remove(boolean fcm, String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) return "{\"success\":0,\"error_code\":1,\"error_msg\":\"missing device_id\"}";
        if (fcm) subscriptions.remove(deviceId);
        return "{\"success\":1,\"error_code\":0,\"error_msg\":\"\"}";
    }

    // ---- check-in upload ----

    private static String checkInAnswer(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("error_code", code);
        r.addProperty("error_message", message);
        return r.toString();
    }

    private String checkIn(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(ex.getRequestMethod()) || type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
            return checkInAnswer("1", "expected a multipart/form-data POST");
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null, fileType = null;
        byte[] file = null;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) return checkInAnswer("1", "malformed multipart body");
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = param(headers, "name"), filename = param(headers, "filename");
            if (filename != null) {
                fileName = filename;
                file = content;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) fileType = line.substring(13).trim();
                }
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        String dataMessage = fields.get("data_message");
        if (dataMessage == null || dataMessage.isEmpty()) return checkInAnswer("2", "data_message missing");
        Map<String, String> message = new LinkedHashMap<>();
        try {
            JsonArray list = JsonParser.parseString(dataMessage).getAsJsonArray();
            for (Map.Entry<String, JsonElement> e : list.get(0).getAsJsonObject().entrySet()) {
                message.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : new Gson().toJson(e.getValue()));
            }
        } catch (RuntimeException e) {
            return checkInAnswer("3", "data_message is not a JSON array of check-ins");
        }
        checkIns.add(new CheckIn(message, fields.get("uid"), fileName, fileType, file));
        return checkInAnswer("0", "");
    }

    private static String param(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- land-survey reverse geocode ----

    /** The known town nearest <lon>/<lat> within 30 km, or a list with no item. */
    private static String geocode(String lonLat) {
        String[] parts = lonLat.split("/");
        double lon, lat;
        try {
            lon = Double.parseDouble(parts[0]);
            lat = Double.parseDouble(parts[1]);
        } catch (RuntimeException e) {
            throw new Fail(400, "expected /<lon>/<lat>: " + lonLat);
        }
        String best = null;
        // Only the fixed town list is searched, and the nearest town within 30 km wins instead of
        // the town whose area holds the point, so a point farther than 30 km from every listed
        // town gets an empty townVillageItems list.
        double bestKm = 30;
        for (String id : Feeds.PLACES.getAsJsonObject("towns").keySet()) {
            Feeds.Place p = Feeds.place(id);
            double km = Feeds.km(lat, lon, p.lat(), p.lon());
            if (km <= bestKm) {
                best = id;
                bestKm = km;
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><townVillageItems>");
        if (best != null) {
            JsonObject town = Feeds.get(Feeds.PLACES, "towns", best);
            String county = Feeds.s(town, "County");
            String townCode = townCode(county, best);
            xml.append("<townVillageItem><ctyCode>").append(String.format("%-5s", county).replace(' ', '0'))
                    .append("</ctyCode><ctyName>").append(Feeds.text(Feeds.get(Feeds.PLACES, "counties", county).get("Name"), "C"))
                    .append("</ctyName><townCode>").append(townCode)
                    .append("</townCode><townName>").append(Feeds.text(town.get("Name"), "C"))
                    .append("</townName><villageCode>").append(townCode).append("001")
                    .append("</villageCode><villageName>").append(Feeds.s(town, "Village"))
                    .append("</villageName></townVillageItem>");
        }
        return xml.append("</townVillageItems>").toString();
    }

    /** The land-survey town code for a TownshipID, as the app rebuilds it to match. */
    private static String townCode(String county, String town) {
        if (county.equals("9007") || county.equals("9020")) return "0" + town + "0";
        String padded = String.format("%-8s", town).replace(' ', '0');
        return List.of("63", "64", "65", "66", "67", "68").contains(county) ? padded.substring(0, 2) + "00" + padded.substring(2, 6) : padded;
    }

    // ---- images ----

    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor(Math.floorMod(path.hashCode(), 360) / 360f, 0.5f, 0.8f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) image.setRGB(x, y, colour.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

// Stand-in for the app's weather / push / check-in servers: the feed7.php answers, built from the
// request and the JSON files in /stubdata. Numbers come from the id and the date, so places differ.
package org.ralvinor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Feeds {
    static final ZoneId TAIPEI = ZoneId.of("Asia/Taipei");
    static final JsonObject PLACES = load("places.json"), MARINE = load("marine.json"), CONTENT = load("content.json");
    private static final String[] DIRS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final double SYNODIC = 29.530588853;

    record Place(String id, String county, String town, JsonObject name, double lat, double lon, String type) {}

    private final String base, lang;
    private final Map<String, String> q;
    private final LocalDateTime now = ZonedDateTime.now(TAIPEI).toLocalDateTime();
    private final LocalDate today = now.toLocalDate();

    Feeds(String base, Map<String, String> q) {
        this.base = base;
        this.q = q;
        this.lang = "C".equals(q.get("VER")) ? "C" : "E";
    }

    static JsonObject load(String name) {
        try (Reader r = new InputStreamReader(Feeds.class.getResourceAsStream("/stubdata/" + name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /stubdata/" + name, e);
        }
    }

    /** The WeatherData payload for the request's type; unknown ids throw a 404 Fail. */
    JsonElement answer() {
        String type = need("type");
        switch (type) {
            case "N": return current(place(need("townid")));
            case "F": return forecast(place(need("townid")));
            case "O": return observe(place(need("townid")));
            case "M": return inshore(need("area"), need("day"));
            case "T": return tidal(need("townid"));
            case "A": return alarm(place(need("townid")));
            case "B": return blueHighway(need("townid"), need("turn"), need("mmddhh"));
            case "L": return coastal(need("townid"));
            case "C": return checkIn(place(need("townid")), q.get("LAT"), q.get("LON"));
            case "0": return warnings();
            case "1": return q.containsKey("townid") ? towns(q.get("townid")) : counties();
            case "2": return recreation(need("townid"), null);
            case "3": return recreation(null, need("townid"));
            case "4": return stationMenu();
            case "5": return fisheryMenu();
            case "6": return tidalMenu();
            case "7": return blueHighwayMenu();
            case "8": return coastalMenu();
            case "H": return forecast3Hr(place(need("townid")));
            case "I": return pages(CONTENT.getAsJsonArray("cards"));
            case "W": return forecast7Day(place(need("townid")));
            case "R": return marine3Hr(need("townid"));
            case "S": return station(need("stid"));
            case "P": return news();
            case "X": return appWidget(place(need("townid")));
            case "V": return version(need("version"));
            case "U": return webPages();
            default: throw new StubServer.Fail(400, "unknown type: " + type);
        }
    }

    // ---- helpers ----

    private String need(String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) throw new StubServer.Fail(400, "missing " + key);
        return v;
    }

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            r.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String.valueOf(v)));
        }
        return r;
    }

    static JsonArray a(List<? extends JsonElement> list) {
        JsonArray r = new JsonArray();
        list.forEach(r::add);
        return r;
    }

    /** A well-mixed hash of the key in 0..mod-1. */
    static int n(String key, int mod) {
        int h = key.hashCode();
        h = (h ^ (h >>> 16)) * 0x85EBCA6B;
        h = (h ^ (h >>> 13)) * 0xC2B2AE35;
        return Math.floorMod(h ^ (h >>> 16), mod);
    }

    static JsonObject get(JsonObject root, String group, String id) {
        JsonObject g = root.getAsJsonObject(group);
        return g != null && g.has(id) ? g.getAsJsonObject(id) : null;
    }

    static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    static String text(JsonElement e, String lang) {
        return e.isJsonObject() ? e.getAsJsonObject().get(lang).getAsString() : e.getAsString();
    }

    private String t(JsonElement e) {
        return text(e, lang);
    }

    private String word(String key) {
        return t(CONTENT.getAsJsonObject("words").get(key));
    }

    private String word(String key, int i) {
        return CONTENT.getAsJsonObject("words").getAsJsonObject(key).getAsJsonArray(lang).get(i).getAsString();
    }

    private static String f(LocalDateTime time, String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).format(time);
    }

    private static String f(LocalDate date, String pattern) {
        return f(date.atStartOfDay(), pattern);
    }

    private String week(LocalDate date) {
        return word("week", date.getDayOfWeek().getValue() - 1);
    }

    static Place place(String id) {
        JsonObject t = get(PLACES, "towns", id);
        if (t != null) {
            return new Place(id, s(t, "County"), id, t.getAsJsonObject("Name"), t.get("lat").getAsDouble(), t.get("lon").getAsDouble(), null);
        }
        JsonObject p = get(PLACES.getAsJsonObject("recreation"), "points", id);
        if (p != null) {
            String town = s(p, "Town");
            return new Place(id, s(get(PLACES, "towns", town), "County"), town, p.getAsJsonObject("Name"),
                    p.get("lat").getAsDouble(), p.get("lon").getAsDouble(), s(p, "Type"));
        }
        throw new StubServer.Fail(404, "unknown townid: " + id);
    }

    static List<Place> places() {
        List<Place> r = new ArrayList<>();
        PLACES.getAsJsonObject("towns").keySet().forEach(id -> r.add(place(id)));
        PLACES.getAsJsonObject("recreation").getAsJsonObject("points").keySet().forEach(id -> r.add(place(id)));
        return r;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private JsonObject county(String id) {
        return get(PLACES, "counties", id);
    }

    private String countyName(String id) {
        return t(county(id).get("Name"));
    }

    private String townName(String id) {
        return t(get(PLACES, "towns", id).get("Name"));
    }

    private String fullName(Place p) {
        return t(p.name()) + ", " + countyName(p.county());
    }

    private JsonObject info(Place p) {
        return o("ID", p.id(), "Name", fullName(p), "CountyName", countyName(p.county()));
    }

    // ---- weather numbers ----

    private static String code(String id, LocalDate date) {
        return String.format("%02d", 1 + n(id + "/wx/" + date, 8));
    }

    /** About 29 in July and 17 in January, plus a per-place, per-day part. */
    private static int maxT(String id, LocalDate date) {
        return (int) Math.round(21 + 6 * Math.cos(2 * Math.PI * (date.getDayOfYear() - 200) / 365.0)) + n(id + "/max/" + date, 5);
    }

    private static int minT(String id, LocalDate date) {
        return maxT(id, date) - 4 - n(id + "/min/" + date, 4);
    }

    private static int temp(String id, LocalDateTime time) {
        int max = maxT(id, time.toLocalDate()), min = minT(id, time.toLocalDate());
        return (int) Math.round(min + (max - min) * (0.5 + 0.5 * Math.cos(2 * Math.PI * (time.getHour() - 14) / 24)));
    }

    private static int pop(String id, LocalDate date) {
        return Integer.parseInt(code(id, date)) >= 7 ? 60 + 10 * n(id + "/pop/" + date, 4) : 10 * n(id + "/pop/" + date, 3);
    }

    private static int rh(String id, LocalDateTime time) {
        return 60 + n(id + "/rh/" + time, 35);
    }

    /** The town's air-quality index of the day: the observation feed's AQI, worded by the alarm feed. */
    private static int aqi(String town, LocalDate date) {
        return 20 + n(town + "/aqi/" + date, 80);
    }

    private static int wind(String key) {
        return 1 + n(key + "/ws", 8);
    }

    private static String dir(String key) {
        return DIRS[n(key + "/wd", 8)];
    }

    private static int beaufort(int ms) {
        return ms < 2 ? 1 : ms < 4 ? 2 : ms < 6 ? 3 : 4;
    }

    private String wx(String code) {
        return t(CONTENT.getAsJsonObject("weather").get(code));
    }

    private String dirText(String dir) {
        return t(CONTENT.getAsJsonObject("directions").get(dir));
    }

    /** The last of 05:00, 11:00 and 17:00 before now. */
    private LocalDateTime issueTime() {
        for (int h : new int[]{17, 11, 5}) {
            if (now.getHour() >= h) return today.atTime(h, 0);
        }
        return today.minusDays(1).atTime(17, 0);
    }

    private List<LocalDateTime> slots(int count, int step) {
        List<LocalDateTime> r = new ArrayList<>();
        LocalDateTime t = now.truncatedTo(ChronoUnit.HOURS).plusHours(step - now.getHour() % step);
        for (int i = 0; i < count; i++) r.add(t.plusHours((long) i * step));
        return r;
    }

    // ---- N, X, A, C: current weather ----

    private JsonObject currentBlock(Place p) {
        LocalDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        String code = code(p.id(), today);
        int temp = temp(p.id(), hour), rh = rh(p.id(), hour);
        return o("DataTime", f(hour, "yyyy-MM-dd HH:mm:ss"), "Rain_GT", code.compareTo("07") >= 0 ? "2.5" : "0.0",
                "Wx_Icon", code, "Temp", temp, "Wx", wx(code), "AT", temp + (rh > 80 ? 2 : 1), "RH", rh, "BG_IMG", code);
    }

    private JsonArray weekBlock(Place p) {
        List<JsonObject> r = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            LocalDate date = today.plusDays(d);
            r.add(o("Day", f(date, "MM/dd"), "Week", week(date), "MinT", minT(p.id(), date), "MaxT", maxT(p.id(), date),
                    "Wx_Icon", code(p.id(), date)));
        }
        return a(r);
    }

    private List<JsonObject> warningsFor(String county) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : CONTENT.getAsJsonArray("warnings")) {
            JsonObject w = e.getAsJsonObject();
            if (county == null || w.getAsJsonArray("Counties").contains(new JsonPrimitive(county))) r.add(w);
        }
        return r;
    }

    private LocalDateTime issued(JsonObject warning) {
        return now.truncatedTo(ChronoUnit.HOURS).minusHours(warning.get("Hours").getAsInt());
    }

    private JsonArray near(double lat, double lon) {
        List<JsonObject> r = new ArrayList<>();
        places().stream()
                .filter(p -> km(lat, lon, p.lat(), p.lon()) <= 30)
                .sorted(Comparator.comparingDouble(p -> km(lat, lon, p.lat(), p.lon())))
                .limit(5)
                .forEach(p -> r.add(o("ID", p.id(), "Name", t(p.name()), "FullName", fullName(p),
                        "Type", p.type() == null ? word("town") : t(PLACES.getAsJsonObject("recreation").getAsJsonObject("types").get(p.type())),
                        "Distance", String.format(Locale.ENGLISH, "%.1f km", km(lat, lon, p.lat(), p.lon())))));
        return a(r);
    }

    private JsonObject current(Place p) {
        List<JsonObject> warn = new ArrayList<>();
        for (JsonObject w : warningsFor(p.county())) {
            warn.add(o("Pattern", s(w, "Type"), "WarnType", t(w.get("Title")), "IssuedTime", f(issued(w), "MM/dd HH:mm"),
                    "Content", t(w.get("Content"))));
        }
        List<JsonObject> ads = new ArrayList<>();
        for (JsonElement e : CONTENT.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            ads.add(o("IMG_URL", base + s(ad, "Img"), "AD_TEXT", t(ad.get("Text")), "URL", base + s(ad, "Path")));
        }
        List<JsonObject> buttons = new ArrayList<>();
        for (JsonElement e : CONTENT.getAsJsonArray("buttons")) {
            JsonObject b = e.getAsJsonObject();
            if (b.getAsJsonArray("Counties").contains(new JsonPrimitive(p.county()))) {
                buttons.add(o("TYPE", s(b, "TYPE"), "URL", base + s(b, "Path")));
            }
        }
        String code = code(p.id(), today);
        String summary = String.format(word("summary"), countyName(p.county()), wx(code), minT(p.id(), today), maxT(p.id(), today));
        return o("info", info(p), "current", currentBlock(p), "warn", a(warn), "week", weekBlock(p),
                "ftext", o("DataTime", f(issueTime(), "MM/dd HH:mm"), "Title", String.format(word("outlook"), countyName(p.county())), "Content", summary),
                "ad", a(ads), "near_list", near(p.lat(), p.lon()), "btn", a(buttons));
    }

    /** LAT/LON pick the nearby list; NONE (or a missing value) falls back to the town itself. */
    private JsonObject checkIn(Place p, String lat, String lon) {
        JsonObject r = current(p);
        try {
            r.add("near_list", near(Double.parseDouble(lat), Double.parseDouble(lon)));
        } catch (NullPointerException | NumberFormatException ignored) {
            // NONE: keep the list around the town
        }
        return r;
    }

    private JsonObject appWidget(Place p) {
        List<JsonObject> hours = new ArrayList<>();
        for (LocalDateTime t : slots(5, 3)) {
            hours.add(o("Day", f(t, "MM/dd"), "Hour", f(t, "HH"), "Wx_Icon", code(p.id(), t.toLocalDate()), "T", temp(p.id(), t)));
        }
        return o("info", info(p), "current", currentBlock(p), "PoP", pop(p.id(), today), "week", weekBlock(p),
                "warn", warningsFor(p.county()).size(), "3hr", a(hours));
    }

    private JsonObject alarm(Place p) {
        int uvi = 3 + n(p.id() + "/uvi/" + today, 8), pop = pop(p.id(), today), aqi = aqi(p.town(), today);
        return o("info", o("ID", p.id(), "Name", fullName(p)),
                "Weather", o("Day", f(today, "MM/dd"), "Week", week(today), "MinT", minT(p.id(), today), "MaxT", maxT(p.id(), today), "Wx_Icon", code(p.id(), today)),
                "UVI", o("FcstDate", f(today, "yyyy-MM-dd"), "UVI", uvi, "Content", String.format(word("uvi"), uvi)),
                "PSI", o("IssuedTime", f(issueTime(), "yyyy-MM-dd HH:mm"), "Content", String.format(word("psi", aqi <= 50 ? 0 : 1), aqi)),
                "Rain", o("From_Time", f(today.atTime(6, 0), "yyyy-MM-dd HH:mm"), "To_Time", f(today.atTime(18, 0), "yyyy-MM-dd HH:mm"),
                        "PoP", pop, "ShowContent", String.format(word("rain"), pop)));
    }

    // ---- F, H, W: forecasts ----

    /** One 3-hour slot; the home forecast (F) has Hour "HH" (its chart parses that) and adds Day and CI_Desp, the 3-hour detail (H) Wx and Wind_KPH. */
    private JsonObject hourBlock(Place p, LocalDateTime t, boolean home) {
        String code = code(p.id(), t.toLocalDate()), key = p.id() + "/" + t;
        int temp = temp(p.id(), t), ws = wind(key);
        JsonObject r = o("Hour", f(t, home ? "HH" : "HH:mm"), "Wx_Icon", code, "T", temp, "AT", temp + 1, "Wind", ws, "Wind_BF", beaufort(ws),
                "WindDir_E", dir(key), "RH", rh(p.id(), t), "PoP", pop(p.id(), t.toLocalDate()), "isOneHr", new JsonPrimitive(false));
        if (home) {
            r.addProperty("Day", f(t, "MM/dd"));
            r.addProperty("CI_Desp", word("comfort", temp >= 30 ? 1 : temp <= 22 ? 2 : 0));
        } else {
            r.addProperty("Wx", wx(code));
            r.addProperty("Wind_KPH", String.valueOf(Math.round(ws * 3.6)));
        }
        return r;
    }

    private JsonObject forecast(Place p) {
        List<JsonObject> hours = new ArrayList<>();
        for (LocalDateTime t : slots(8, 3)) hours.add(hourBlock(p, t, true));
        List<JsonObject> tides = new ArrayList<>();
        if (get(MARINE, "tidal", p.town()) != null) {
            for (int d = 0; d < 3; d++) {
                tides.add(o("day", fcstDate(p.town(), today.plusDays(d)), "data", tideData(p.town(), today.plusDays(d))));
            }
        }
        int doy = today.getDayOfYear();
        int rise = (int) (350 + 47 * Math.cos(2 * Math.PI * (doy + 10) / 365.0)), set = (int) (1079 - 49 * Math.cos(2 * Math.PI * (doy + 10) / 365.0));
        double age = moonAge(today);
        int moonRise = (int) (360 + age * 50) % 1440;
        JsonObject life = o("Issue_Time", f(issueTime(), "yyyy-MM-dd HH:mm"), "From_Time", f(today.atTime(6, 0), "yyyy-MM-dd HH:mm"),
                "To_Time", f(today.atTime(18, 0), "yyyy-MM-dd HH:mm"), "Type", "TD", "Season", today.getMonthValue() / 3 % 4 + 1);
        for (String k : new String[]{"Dressing", "Sun_dry", "Outdoor", "Drive", "Agri", "Works", "Commer"}) {
            int level = n(p.id() + "/" + k + "/" + today, 5);
            life.addProperty(k, String.valueOf(level + 1));
            life.addProperty(k + "_text", word("level", level));
        }
        return o("info", info(p), "3hr", a(hours), "tides", a(tides),
                "sun_moon", o("sun", o("UVI", 3 + n(p.id() + "/uvi/" + today, 8), "sunrise", hm(rise), "sunset", hm(set),
                                "light_Civil_rise", hm(rise - 24), "light_Civil_set", hm(set + 24), "sun_Transit", hm((rise + set) / 2)),
                        "moon", o("moonrise", hm(moonRise), "moonset", hm((moonRise + 750) % 1440), "moonface", (int) age + 1,
                                "newmoondate", f(today.plusDays(Math.round(SYNODIC - age)), "yyyy-MM-dd"),
                                "fullmoondate", f(today.plusDays(Math.round((SYNODIC / 2 - age + SYNODIC) % SYNODIC)), "yyyy-MM-dd"))),
                "life", a(List.of(life)), "MMC_3hr", new JsonPrimitive(!tides.isEmpty()));
    }

    private static String hm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private JsonObject forecast3Hr(Place p) {
        List<JsonObject> days = new ArrayList<>();
        for (int d = 0; d < 3; d++) {
            LocalDate date = today.plusDays(d);
            List<JsonObject> data = new ArrayList<>();
            for (int h = 0; h < 24; h += 3) {
                if (date.atTime(h, 0).isAfter(now.minusHours(3))) data.add(hourBlock(p, date.atTime(h, 0), false));
            }
            if (!data.isEmpty()) days.add(o("Day", f(date, "MM/dd"), "Week", week(date), "Data", a(data)));
        }
        return o("info", o("ID", p.id(), "Name", fullName(p)), "town_3hr", a(days));
    }

    private JsonObject forecast7Day(Place p) {
        List<JsonObject> list = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            LocalDate date = today.plusDays(d);
            for (int night = 0; night < 2; night++) {
                String code = night == 0 ? code(p.id(), date) : code(p.id() + "/night", date), key = p.id() + "/" + date + night;
                int max = maxT(p.id(), date) - 3 * night, min = minT(p.id(), date) - night, ws = wind(key);
                list.add(o("Day", f(date, "MM/dd"), "Week", week(date), "DN", word(night == 0 ? "day" : "night"), "Wx", wx(code),
                        "Wx_Icon", code, "MinT", min, "MaxT", max, "MinAT", min + 1, "MaxAT", max + 2, "Wind", ws, "Wind_BF", beaufort(ws),
                        "Wind_KPH", Math.round(ws * 3.6), "WindDir_E", dir(key), "RH", rh(p.id(), date.atStartOfDay()),
                        "PoP", pop(p.id(), date), "UVI", night == 0 ? 3 + n(p.id() + "/uvi/" + date, 8) : 0));
            }
        }
        return o("info", o("ID", p.id(), "Name", fullName(p)), "7day_more", a(list));
    }

    // ---- O, S, 4: observations ----

    private JsonObject stationJson(String stid) {
        JsonObject st = get(PLACES, "stations", stid);
        if (st == null) throw new StubServer.Fail(404, "unknown stid: " + stid);
        return st;
    }

    // A station is normal ("1") or, for one in four by its id, gives the reason it has no reading:
    // "0" suspended, "2" maintenance, "3" fault, "4" no data.
    private static String status(String stid) {
        return n(stid + "/status", 4) == 1 ? String.valueOf("0234".charAt(n(stid + "/reason", 4))) : "1";
    }

    private JsonObject reading(String stid, LocalDateTime t) {
        String town = s(stationJson(stid), "Town"), key = stid + "/" + t, d = dir(key);
        int ws = wind(key), gust = ws + 2 + n(key + "/g", 4);
        String code = code(town, t.toLocalDate());
        return o("Wx", wx(code), "Wx_Icon", code, "Temperature", String.format(Locale.ENGLISH, "%.1f", temp(town, t) + n(key, 10) / 10.0),
                "Wind_Icon", d, "WindDir", dirText(d), "Wind", ws, "WindScale", beaufort(ws), "Wind_KPH", Math.round(ws * 3.6),
                "Gust", gust, "GustScale", beaufort(gust), "Gust_KPH", Math.round(gust * 3.6), "Visibility", 10 + n(key + "/v", 20),
                "Humidity", rh(town, t), "Pressure", 1005 + n(key + "/p", 10), "Rain_Day", code.compareTo("07") >= 0 ? "3.5" : "0.0");
    }

    private JsonObject observe(Place p) {
        String stid = s(get(PLACES, "towns", p.town()), "Station");
        LocalDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        JsonObject real = reading(stid, hour);
        real.addProperty("Stid", stid);
        real.addProperty("Stname", t(stationJson(stid).get("Name")));
        real.addProperty("Station_Status", status(stid));
        real.addProperty("Obstime", f(hour, "HH:mm"));
        return o("info", info(p), "real", real,
                "pm", o("PMStname", t(stationJson(stid).get("Name")), "AQI", aqi(p.town(), today),
                        "FPMI", 1 + n(p.town() + "/pm/" + today, 4), "PublishTime", f(hour, "yyyy/MM/dd HH:mm")));
    }

    private JsonObject station(String stid) {
        JsonObject st = stationJson(stid);
        List<JsonObject> past = new ArrayList<>();
        LocalDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        for (int i = 0; i < 24; i++) {
            LocalDateTime t = hour.minusHours(i);
            JsonObject r = reading(stid, t);
            r.addProperty("Station_Status", status(stid));
            r.addProperty("St_Status_Name", "1".equals(status(stid)) ? word("normal") : "");
            r.addProperty("Obstime", f(t, "MM/dd HH:mm:ss"));
            r.addProperty("Sunshine", t.getHour() >= 6 && t.getHour() <= 18 ? "0.8" : "0.0");
            past.add(r);
        }
        return o("current", past.get(0), "24past", a(past),
                "station", o("StationID", stid, "Name", t(st.get("Name")), "Latitude", s(st, "lat"), "Longitude", s(st, "lon"),
                        "County", countyName(s(st, "County")), "Town", townName(s(st, "Town"))));
    }

    private JsonObject stationMenu() {
        List<JsonObject> list = new ArrayList<>();
        for (String c : PLACES.getAsJsonObject("counties").keySet()) {
            List<JsonObject> stations = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : PLACES.getAsJsonObject("stations").entrySet()) {
                JsonObject st = e.getValue().getAsJsonObject();
                if (c.equals(s(st, "County"))) {
                    stations.add(o("StationID", e.getKey(), "Name", text(st.get("Name"), "C"), "NameE", text(st.get("Name"), "E"),
                            "latitude", s(st, "lat"), "longitude", s(st, "lon")));
                }
            }
            list.add(countyKeys(c, "Sorder", s(county(c), "Sorder"), "Stations", a(stations)));
        }
        return o("station", a(list));
    }

    private JsonObject countyKeys(String c, Object... more) {
        JsonObject r = o("CountyID", c, "CountyName", text(county(c).get("Name"), "C"), "ECountyName", text(county(c).get("Name"), "E"));
        o(more).entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        return r;
    }

    // ---- 0, 1, 2, 3: lists ----

    private JsonArray warnings() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : warningsFor(null)) {
            list.add(o("Content", t(w.get("Content")), "DataTime", f(issued(w), "yyyy/MM/dd HH:mm"), "Type", s(w, "Type"),
                    "Title", t(w.get("Title")), "URL", base + "/page/warning/" + s(w, "Type")));
        }
        return a(list);
    }

    private JsonObject counties() {
        List<JsonObject> list = new ArrayList<>();
        for (String c : PLACES.getAsJsonObject("counties").keySet()) {
            list.add(countyKeys(c, "Sorder", s(county(c), "Sorder"), "TownshipID", s(county(c), "TownshipID")));
        }
        return o("county", a(list));
    }

    private JsonObject townJson(String id) {
        JsonObject t = get(PLACES, "towns", id);
        return o("TownshipID", id, "TownName", text(t.get("Name"), "C"), "ETownName", text(t.get("Name"), "E"),
                "latitude", s(t, "lat"), "longitude", s(t, "lon"), "zipcode", s(t, "zip"));
    }

    private JsonObject towns(String countyId) {
        if (county(countyId) == null) throw new StubServer.Fail(404, "unknown county: " + countyId);
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : PLACES.getAsJsonObject("towns").entrySet()) {
            if (countyId.equals(s(e.getValue().getAsJsonObject(), "County"))) list.add(townJson(e.getKey()));
        }
        return o("town", a(list));
    }

    /** Type 2 selects points by type code, type 3 by travel level (1..6). */
    private JsonObject recreation(String typeCode, String level) {
        JsonObject rec = PLACES.getAsJsonObject("recreation"), types = rec.getAsJsonObject("types");
        JsonElement typeName;
        if (typeCode != null) {
            if (!types.has(typeCode)) throw new StubServer.Fail(404, "unknown recreation type: " + typeCode);
            typeName = types.get(typeCode);
        } else {
            if (!level.matches("[1-6]")) throw new StubServer.Fail(404, "unknown recreation level: " + level);
            typeName = o("C", String.format(text(CONTENT.getAsJsonObject("words").get("area"), "C"), level),
                    "E", String.format(text(CONTENT.getAsJsonObject("words").get("area"), "E"), level));
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : rec.getAsJsonObject("points").entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject();
            if (typeCode != null ? typeCode.equals(s(p, "Type")) : level.equals(s(p, "Level"))) {
                String town = s(p, "Town"), c = s(get(PLACES, "towns", town), "County");
                JsonElement type = types.get(s(p, "Type"));
                list.add(countyKeys(c, "PointID", e.getKey(), "Name", text(p.get("Name"), "C"), "EName", text(p.get("Name"), "E"),
                        "SubType", text(type, "C"), "ESubType", text(type, "E"), "ShortName", text(p.get("Short"), "C"),
                        "EShortName", text(p.get("Short"), "E"), "latitude", s(p, "lat"), "longitude", s(p, "lon"),
                        "TownshipID", town, "Area", townName(town), "Sorder", s(county(c), "Sorder")));
            }
        }
        return o("type", text(typeName, "C"), "type_e", text(typeName, "E"), "point", a(list));
    }

    // ---- tides ----

    static double moonAge(LocalDate date) {
        double days = ChronoUnit.MINUTES.between(LocalDateTime.of(2000, 1, 6, 18, 14), date.atTime(12, 0)) / 1440.0;
        return ((days % SYNODIC) + SYNODIC) % SYNODIC;
    }

    private int tidalKind(LocalDate date) {
        double age = moonAge(date), d = Math.min(Math.abs(age - SYNODIC / 2), Math.min(age, SYNODIC - age));
        return d < 3 ? 0 : d < 5.5 ? 1 : 2;
    }

    private JsonObject fcstDate(String town, LocalDate date) {
        int lunarDay = (int) moonAge(date) + 1, lunarMonth = (date.getMonthValue() + 10) % 12 + 1;
        return o("FcstDate", f(date, "MM/dd"), "Week", week(date), "MoonDate", lunarMonth + "/" + lunarDay,
                "Tidal", word("tidal", tidalKind(date)), "Station", t(get(MARINE, "tidal", town).get("Station")));
    }

    private JsonArray tideData(String town, LocalDate date) {
        int baseCm = get(MARINE, "tidal", town).get("Base").getAsInt(), amp = new int[]{120, 90, 60}[tidalKind(date)];
        double half = 372.5, first = (moonAge(date) * 50.5 + n(town, 120)) % (2 * half);
        List<JsonObject> list = new ArrayList<>();
        int k = first >= half ? 1 : 0;
        for (double m = first % half; m < 1440; m += half, k++) {
            boolean high = k % 2 == 0;
            int cm = baseCm + (high ? amp : -amp);
            list.add(o("Style", word(high ? "high" : "low"), "Time", hm((int) m), "Height", String.format(Locale.ENGLISH, "%.2f", cm / 100.0),
                    "Height_L", cm, "Height_R", String.format(Locale.ENGLISH, "%.1f", cm / 30.48)));
        }
        return a(list);
    }

    private JsonObject tide(String town, LocalDate date) {
        return o("day", fcstDate(town, date), "data", tideData(town, date), "url_30day", base + "/page/tide30/" + town);
    }

    private JsonObject tidal(String town) {
        if (get(MARINE, "tidal", town) == null) throw new StubServer.Fail(404, "unknown tidal townid: " + town);
        List<JsonObject> days = new ArrayList<>();
        for (int d = 0; d < 7; d++) days.add(tide(town, today.plusDays(d)));
        return o("info", info(place(town)), "tide", a(days));
    }

    private JsonObject tidalMenu() {
        List<JsonObject> list = new ArrayList<>();
        for (String c : PLACES.getAsJsonObject("counties").keySet()) {
            List<JsonObject> towns = new ArrayList<>();
            for (String town : MARINE.getAsJsonObject("tidal").keySet()) {
                if (c.equals(place(town).county())) towns.add(townJson(town));
            }
            if (!towns.isEmpty()) list.add(countyKeys(c, "TOWNS", a(towns)));
        }
        return o("TownTide", a(list));
    }

    // ---- M, 5: inshore ----

    private JsonObject inshore(String area, String day) {
        JsonObject fishery = get(MARINE, "fisheries", area);
        if (fishery == null) throw new StubServer.Fail(404, "unknown area: " + area);
        if (!day.matches("[1-5]")) throw new StubServer.Fail(404, "unknown day: " + day);
        LocalDate date = today.plusDays(Integer.parseInt(day) - 1);
        String key = area + "/" + date, code = code(area, date);
        int wave = n(key + "/wave", 3), ws = wind(key);
        List<JsonObject> tides = new ArrayList<>();
        for (JsonElement town : fishery.getAsJsonArray("Towns")) {
            tides.add(o("info", o("Area", townName(town.getAsString()), "Tidal", word("tidal", tidalKind(date))),
                    "data", tideData(town.getAsString(), date)));
        }
        return o("nsea", o("Cname", t(fishery.get("Name")), "Issue_Time", f(issueTime(), "yyyy-MM-dd HH:mm"),
                        "From_Time", f(date.atStartOfDay(), "MM/dd HH:mm"), "To_Time", f(date.atTime(23, 59), "MM/dd HH:mm"),
                        "Weather", wx(code), "Image", code, "WindDir", dirText(dir(key)), "WaveType", word("wave", wave),
                        "WaveHeight", String.format(Locale.ENGLISH, "%.1f-%.1f m", 0.5 + wave, 1.0 + wave), "WindLevel", beaufort(ws) + "-" + (beaufort(ws) + 1)),
                "FcstDate", o("FcstDate", f(date, "MM/dd"), "MoonDate", (date.getMonthValue() + 10) % 12 + 1 + "/" + ((int) moonAge(date) + 1), "Week", week(date)),
                "tide", a(tides));
    }

    private JsonObject fisheryMenu() {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : MARINE.getAsJsonObject("fisheries").entrySet()) {
            JsonObject fy = e.getValue().getAsJsonObject();
            List<JsonObject> towns = new ArrayList<>();
            for (JsonElement town : fy.getAsJsonArray("Towns")) {
                JsonObject tj = get(PLACES, "towns", town.getAsString());
                towns.add(countyKeys(s(tj, "County"), "TownshipID", town.getAsString(), "Name", text(tj.get("Name"), "C"), "NameE", text(tj.get("Name"), "E")));
            }
            list.add(o("ID", e.getKey(), "Name", text(fy.get("Name"), "C"), "NameE", text(fy.get("Name"), "E"), "SubType", t(fy.get("SubType")), "Towns", a(towns)));
        }
        return o("fishery", a(list));
    }

    // ---- B, 7: blue highway ----

    private JsonObject sea(String key) {
        int wave = n(key + "/wave", 25), ws = wind(key), severe = wave > 18 ? 2 : wave > 12 ? 1 : 0;
        String code = code(key, today);
        return o("WaveHeight", String.format(Locale.ENGLISH, "%.1f", 0.3 + wave / 10.0), "WaveDir", dir(key + "/w"), "WindLevel", beaufort(ws),
                "WindDir", dir(key), "WindSpeed", ws, "CurrentSpeed", String.format(Locale.ENGLISH, "%.1f", n(key + "/c", 15) / 10.0),
                "CurrentDir", dir(key + "/c"), "Severe", severe, "Weather", wx(code), "WavePeriod", 4 + n(key + "/p", 6));
    }

    private JsonObject blueHighway(String id, String turn, String mmddhh) {
        JsonObject line = get(MARINE, "blueHighways", id);
        if (line == null) throw new StubServer.Fail(404, "unknown line: " + id);
        if (!turn.equals("G") && !turn.equals("B")) throw new StubServer.Fail(400, "turn must be G or B: " + turn);
        LocalDateTime time;
        try {
            time = LocalDateTime.of(today.getYear(), Integer.parseInt(mmddhh.substring(0, 2)), Integer.parseInt(mmddhh.substring(2, 4)),
                    Integer.parseInt(mmddhh.substring(4, 6)), 0);
            if (mmddhh.length() != 6) throw new IllegalArgumentException();
        } catch (RuntimeException e) {
            throw new StubServer.Fail(400, "mmddhh must be MMddHH: " + mmddhh);
        }
        int sections = line.get("Sections").getAsInt();
        List<JsonObject> forecasts = new ArrayList<>();
        for (int i = 1; i <= sections; i++) {
            int sub = turn.equals("G") ? i : sections + 1 - i;
            JsonObject fc = sea(id + "/" + turn + "/" + mmddhh + "/" + sub);
            fc.addProperty("SubID", String.valueOf(sub));
            fc.addProperty("DataTime", f(time, "MM-dd HH"));
            forecasts.add(fc);
        }
        List<JsonObject> obs = new ArrayList<>();
        LocalDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        for (int i = 0; i < 3; i++) {
            JsonObject ob = sea(id + "/obs/" + hour.minusHours(i));
            ob.addProperty("BlueHighWayID", id);
            ob.addProperty("StationID", id + "-BUOY");
            ob.addProperty("Stname", t(line.get("Station")));
            ob.addProperty("DataTime", f(hour.minusHours(i), "HH"));
            obs.add(ob);
        }
        return o("Obs", a(obs), "Sections", new JsonPrimitive(sections), "Forecasts", a(forecasts),
                "Route", o("Go", base + "/page/bluehighway/" + id + "/G", "Back", base + "/page/bluehighway/" + id + "/B"));
    }

    private JsonObject blueHighwayMenu() {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : MARINE.getAsJsonObject("blueHighways").entrySet()) {
            JsonObject l = e.getValue().getAsJsonObject();
            list.add(o("ID", e.getKey(), "Name", text(l.get("Name"), "C"), "NameE", text(l.get("Name"), "E"),
                    "Point1", text(l.get("Point1"), "C"), "Point2", text(l.get("Point2"), "C"), "Point1E", text(l.get("Point1"), "E"),
                    "Point2E", text(l.get("Point2"), "E"), "Sections", s(l, "Sections")));
        }
        return o("blueHighWay", a(list));
    }

    // ---- L, 8, R: coasts and marine forecasts ----

    private JsonObject coastal(String id) {
        JsonObject coast = get(MARINE, "coasts", id);
        if (coast == null) throw new StubServer.Fail(404, "unknown coast: " + id);
        String town = s(coast, "Town");
        List<JsonObject> forecasts = new ArrayList<>();
        for (LocalDateTime t : slots(16, 3)) {
            JsonObject fc = sea(id + "/" + t);
            int ws = fc.get("WindSpeed").getAsInt();
            double cs = fc.get("CurrentSpeed").getAsDouble();
            fc.addProperty("Date", f(t, "MM/dd"));
            fc.addProperty("Hour", f(t, "HH"));
            fc.addProperty("WindKS", String.valueOf(Math.round(ws * 1.94)));
            fc.addProperty("WindKPH", String.valueOf(Math.round(ws * 3.6)));
            fc.addProperty("CurrentKS", String.format(Locale.ENGLISH, "%.1f", cs * 1.94));
            fc.addProperty("CurrentKPH", String.format(Locale.ENGLISH, "%.1f", cs * 3.6));
            fc.addProperty("Wx_Icon", code(town, t.toLocalDate()));
            fc.addProperty("Weather", wx(code(town, t.toLocalDate())));
            forecasts.add(fc);
        }
        List<JsonObject> tides = new ArrayList<>();
        for (int d = 0; d < 3; d++) tides.add(tide(town, today.plusDays(d)));
        String name = t(coast.get("Name")), countyName = countyName(s(coast, "County"));
        return o("Info", o("ID", id, "Name", name + ", " + countyName, "CountyName", countyName, "CoastName", name),
                "Forecasts", a(forecasts), "Tide", tides.get(0), "Tides", a(tides), "Map", base + "/page/coast-map/" + id);
    }

    private JsonObject coastalMenu() {
        List<JsonObject> list = new ArrayList<>();
        for (String c : PLACES.getAsJsonObject("counties").keySet()) {
            List<JsonObject> coasts = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : MARINE.getAsJsonObject("coasts").entrySet()) {
                JsonObject co = e.getValue().getAsJsonObject();
                if (c.equals(s(co, "County"))) {
                    coasts.add(o("CoastID", e.getKey(), "Name", text(co.get("Name"), "C"), "EName", text(co.get("Name"), "E"), "Order", co.get("Order")));
                }
            }
            if (!coasts.isEmpty()) list.add(countyKeys(c, "Coasts", a(coasts)));
        }
        return o("TownCoastal", a(list));
    }

    /** Accepts a town, a recreation point or a coast id. */
    private JsonObject marine3Hr(String id) {
        JsonObject coast = get(MARINE, "coasts", id);
        String name, full;
        if (coast != null) {
            name = t(coast.get("Name"));
            full = name + ", " + countyName(s(coast, "County"));
        } else {
            Place p = place(id);
            name = t(p.name());
            full = fullName(p);
        }
        List<JsonObject> list = new ArrayList<>();
        for (LocalDateTime t : slots(16, 3)) {
            JsonObject sea = sea(id + "/m/" + t);
            list.add(o("Date", f(t, "MM/dd"), "Hour", f(t, "HH"), "WaveDir", sea.get("WaveDir"), "WavePeriod", sea.get("WavePeriod"),
                    "WaveHeight", sea.get("WaveHeight"), "CurrentDir", sea.get("CurrentDir"), "CurrentSpeed", sea.get("CurrentSpeed")));
        }
        return o("Info", o("ID", id, "Name", name, "FullName", full), "Forecasts", a(list));
    }

    // ---- P, U, I, V: content ----

    private JsonArray news() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : CONTENT.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            LocalDate date = today.minusDays(n.get("Days").getAsInt());
            String path = s(n, "Path");
            list.add(o("Title", t(n.get("Title")), "TitleEN", text(n.get("Title"), "E"), "Date", f(date, "yyyy/MM/dd"),
                    "DateEN", f(date, "MMM d, yyyy"), "Link", path.isEmpty() ? "" : base + path));
        }
        return a(list);
    }

    private JsonArray pages(JsonArray group) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : group) {
            JsonObject p = e.getAsJsonObject();
            list.add(o("PageID", s(p, "PageID"), "UpdateTime", f(now.truncatedTo(ChronoUnit.HOURS), "yyyy-MM-dd HH:mm:ss"),
                    "Name", t(p.get("Name")), "URL", base + s(p, "Path"), "Img", p.has("Img") ? s(p, "Img") : ""));
        }
        return a(list);
    }

    private JsonObject webPages() {
        JsonObject urls = new JsonObject();
        CONTENT.getAsJsonObject("pages").entrySet().forEach(e -> urls.add(e.getKey(), pages(e.getValue().getAsJsonArray())));
        return o("AllUpdateTime", f(now.truncatedTo(ChronoUnit.HOURS), "yyyy-MM-dd HH:mm:ss"), "URLS", urls);
    }

    /** ShowAlert is "Y" (with NewVersion) only when the sent version is lower than the latest. */
    private JsonObject version(String sent) {
        String latest = s(CONTENT.getAsJsonObject("version"), "latest");
        boolean lower = compareVersions(sent, latest) < 0;
        return o("ShowAlert", lower ? "Y" : "N", "NewVersion", lower ? latest : "");
    }

    static int compareVersions(String x, String y) {
        String[] a = x.split("\\."), b = y.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int c = Integer.compare(leadingInt(a, i), leadingInt(b, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int leadingInt(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("^(\\d*).*", "$1") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

/*
 * Tests the request layer against a local HTTP server that records the last request URI. It
 * answers 404 with a plain body for any path starting with /missing, and 200 with a two-item
 * WeatherData envelope for every other path. Each test points the "cwb.server" property at that
 * server before it runs and points it back at the shared test server afterwards. The tests check
 * the feed URL CWBService builds for the stored locale, the body or error text HttpClient gives on
 * its blocking and queued paths, and how GsonMapper turns the envelope into lists and objects.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ralvinor.model.Warning;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.SecurePrefs;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * CWBService's requests, HttpClient and GsonMapper, against a local server that records what it
 * was asked and answers 404 under /missing.
 */
public class ServiceLayerTest extends AppTest {

    private HttpServer recorder;
    /**
     * Written on the server's handler thread and read on the test thread, so it is volatile to
     * make the latest URI visible to the test.
     */
    private volatile String lastRequest;
    private final Context context = app;

    @Before
    public void startRecorder() throws Exception {
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", exchange -> {
            lastRequest = exchange.getRequestURI().toString();
            boolean missing = lastRequest.startsWith("/missing");
            // For example, "/missing/x" gets 404 with "gone", while "/ok" gets 200 with the two
            // titles "a" and "b" that envelopeMapsToListsAndObjects counts.
            byte[] body = (missing ? "gone" : "{\"WeatherData\":[{\"Title\":\"a\"},{\"Title\":\"b\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(missing ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        recorder.start();
        System.setProperty("cwb.server", "http://127.0.0.1:" + recorder.getAddress().getPort());
    }

    @After
    public void stopRecorder() {
        // Restores the shared server's address so that later tests in the same run do not send
        // requests to a server that has been stopped.
        System.setProperty("cwb.server", AppTest.server.baseUrl());
        recorder.stop(0);
    }

    @Test
    public void feedRequestCarriesTypeTownAndLanguage() {
        // Locale 2 shows up as VER=E in the recorded query, and locale 1 gives the code "C".
        SecurePrefs.putValue(context, "locale", 2);
        final String[] answer = new String[1];
        CWBService.fetchCurrent(context, "6300500", response(answer));
        // The callback stores either the body or the error text in the same slot, so a non-null
        // slot only means the request has finished.
        Waiter.until(() -> answer[0] != null);
        assertEquals("/ws2016/feed7.php?userid=YOUR_USER_ID&VER=E&type=N&townid=6300500", lastRequest);

        SecurePrefs.putValue(context, "locale", 1);
        assertEquals("C", CWBService.getLocaleCode(context));
    }

    @Test
    public void syncRequestGivesBodyOrErrorText() {
        Pair<String, String> ok = HttpClient.executeGet(context, "https://app.weather.example/ok");
        // On success the pair is ("", body). On failure the first element holds the error text, as
        // in "HTTP 404" below.
        assertEquals("", ok.first);
        assertTrue(ok.second.contains("WeatherData"));

        Pair<String, String> missing = HttpClient.executeGet(context, "https://app.weather.example/missing");
        assertEquals("HTTP 404", missing.first);

        final String[] error = new String[1];
        // The queued path must report the same text as the blocking path, but through onError.
        HttpClient.enqueueGet(context, "https://app.weather.example/missing", new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(String errorMessage) {
                error[0] = errorMessage;
            }
        });
        Waiter.until(() -> error[0] != null);
        assertEquals("HTTP 404", error[0]);
    }

    @Test
    public void envelopeMapsToListsAndObjects() {
        Gson gson = new Gson();
        Pair<String, String> ok = HttpClient.executeGet(context, "https://app.weather.example/ok");
        Warning.Response response = GsonMapper.fromJson(gson, ok.second, Warning.Response.class);
        List<Warning> warnings = GsonMapper.fromJsonList(gson, response.getData(), Warning.class);
        assertEquals(2, warnings.size());
        assertEquals("b", warnings.get(1).getTitle());

        // A lone object passed to fromJsonList comes back as a list of one, and null JSON maps to
        // null rather than throwing.
        List<Warning> single = GsonMapper.fromJsonList(gson, warnings.get(0), Warning.class);
        assertEquals(1, single.size());
        assertNull(GsonMapper.fromJson(gson, null, Warning.class));
    }

    private static HttpClient.HttpResponse response(final String[] answer) {
        return new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onError(String errorMessage) {
                answer[0] = errorMessage;
            }
        };
    }
}

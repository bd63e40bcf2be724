/*
 * Sends HTTP requests through one lazily built OkHttp client with a 15 s connect timeout and a 30
 * s read timeout. enqueueGet and postMultipart build a Request and pass it to enqueue, which runs
 * the call on OkHttp's threads and posts the outcome to the main thread as onSuccess or onError.
 * executeGet instead blocks the caller and returns a pair. Every request passes the interceptor
 * that may redirect it to another server.
 */
package org.ralvinor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP on one shared OkHttp client, which Picasso uses too. Callbacks run on the main thread.
 * When the system property "cwb.server" holds a base URL (e.g. http://127.0.0.1:8080), every
 * request goes to that server instead of the host in its URL; without it URLs stay as written.
 */
public class HttpClient {

    /**
     * Built on the first getOkHttpClient call and kept for the life of the process.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Both methods are called on the main thread. onError gets either "HTTP " plus the status code
     * or the exception's message.
     */
    public interface HttpResponse {
        void onSuccess(String data);

        void onError(String errorMessage);
    }

    /**
     * A file sent as a form part: tag is the part name, name the file name.
     */
    public static class MultiPartFile {
        private String tag;
        private String mediaType;
        private String name;
        private String path;

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * synchronized so that concurrent first calls build only one client.
     */
    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // The property is read on each request, so setting or clearing it
                            // takes effect without rebuilding the client. When parse yields null,
                            // as it does for text that is not a URL, the request goes out
                            // unchanged.
                            HttpUrl server = HttpUrl.parse(System.getProperty("cwb.server", ""));
                            if (server != null) {
                                // Only the scheme, host and port are replaced. The path and query
                                // are kept, so /a?b=1 on any host becomes /a?b=1 on the server.
                                HttpUrl url = request.url().newBuilder().scheme(server.scheme())
                                        .host(server.host()).port(server.port()).build();
                                request = request.newBuilder().url(url).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return okHttpClient;
    }

    public static void enqueueGet(Context context, String url, HttpResponse httpResponse) {
        enqueue(context, new Request.Builder().url(url).build(), httpResponse);
    }

    /**
     * Blocks until the answer arrives. first is the error text, empty on success; second is the
     * body.
     */
    public static Pair<String, String> executeGet(Context context, String url) {
        // Blocks the calling thread, so it must run off the main thread, where Android refuses
        // network access. try-with-resources closes the response.
        try (Response response = getOkHttpClient(context).newCall(new Request.Builder().url(url).build()).execute()) {
            // The body is read for failed statuses too, so a 404 gives "HTTP 404" as first and the
            // error page as second.
            String body = response.body() != null ? response.body().string() : "";
            return new Pair<>(response.isSuccessful() ? "" : "HTTP " + response.code(), body);
        } catch (Exception e) {
            // Any exception, including one from a malformed URL while the request is built, gives
            // null as second.
            return new Pair<>(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage(), null);
        }
    }

    public static void postMultipart(Context context, String url, Map<String, Object> params,
                                     List<MultiPartFile> files, HttpResponse httpResponse) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Plain fields come first, each value turned into text with String.valueOf, then the files
        // in list order.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
        }
        for (MultiPartFile file : files) {
            builder.addFormDataPart(file.tag, file.name,
                    RequestBody.create(MediaType.parse(file.mediaType), new File(file.path)));
        }
        enqueue(context, new Request.Builder().url(url).post(builder.build()).build(), httpResponse);
    }

    private static void enqueue(Context context, Request request, final HttpResponse httpResponse) {
        // Created on the main looper, so both callbacks reach httpResponse on the main thread,
        // whichever OkHttp thread delivers them.
        final Handler handler = new Handler(Looper.getMainLooper());
        getOkHttpClient(context).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpResponse.onError(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean success = response.isSuccessful();
                final String body;
                try {
                    // A failed status leaves the body unread and becomes text for onError, e.g.
                    // "HTTP 500".
                    body = success ? response.body().string() : "HTTP " + response.code();
                } catch (IOException e) {
                    // A body that breaks off while being read is reported the same way as a failed
                    // call.
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs on both paths, including the early return, so the response is always
                    // closed. By this point body is already a String.
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            httpResponse.onSuccess(body);
                        } else {
                            httpResponse.onError(body);
                        }
                    }
                });
            }
        });
    }
}

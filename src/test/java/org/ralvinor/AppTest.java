package org.ralvinor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.ralvinor.stub.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Base of the app's tests: the stand-in server runs for them, and each test starts like a new
 * process. Robolectric makes a new application per test but keeps class statics, so the static
 * caches of the app and of the libraries it starts are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;
    protected final CWBApp app = (CWBApp) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("cwb.server", server.baseUrl());
    }

    /**
     * What the stand-in answers for a feed (e.g. "type=N&townid=6300500"), in English.
     */
    protected static JsonElement feed(String query) throws Exception {
        URL url = new URL(server.baseUrl() + "/ws2016/feed7.php?userid=YOUR_USER_ID&VER=E&" + query);
        try (InputStream in = url.openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonObject().get("WeatherData");
        }
    }

    @Before
    public void startHost() throws Exception {
        // WorkManager runs work only in the app's main process, known by the name Android gives it
        app.getApplicationInfo().processName = app.getPackageName();
        startProviders(app);
        online(app);
    }

    /**
     * The host's network is up: Robolectric's default network lacks the validated capability
     * that the app's network check asks for.
     */
    static void online(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /**
     * Android creates the manifest's content providers (Firebase's and WorkManager's
     * initializers among them) when the process starts; Robolectric leaves that to the test.
     */
    @SuppressWarnings("unchecked")
    static void startProviders(Context context) throws Exception {
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    @After
    public void endProcess() throws Exception {
        Waiter.settle(app);
        DateTimeUtils.setCurrentMillisSystem();
        for (String name : new String[]{"org.ralvinor.util.SecurePrefs", "org.ralvinor.util.Prefs",
                "org.ralvinor.alarm.AlarmScheduler", "org.ralvinor.appwidget.AppWidgetAlarmScheduler",
                "org.ralvinor.CWBApp", "org.ralvinor.model.LauncherViewModel", "androidx.core.content.FileProvider",
                "com.squareup.picasso.Picasso", "com.karumi.dexter.Dexter", "androidx.work.impl.WorkManagerImpl",
                "androidx.startup.AppInitializer"}) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (Modifier.isFinal(field.getModifiers())) {
                    continue;
                } else if (!field.getType().isPrimitive()) {
                    field.set(null, null);
                } else if (field.getType() == boolean.class) {
                    field.set(null, false);
                }
            }
        }
    }
}

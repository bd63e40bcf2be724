/*
 * Shows a one-screen weather summary for the location saved for alarms. onCreate installs the
 * splash screen, binds the views and loads that location; without one, nothing is fetched and the
 * layout's defaults stay on screen. With a location, its name is shown and fetchWeather requests
 * alarm-assistant data for the town id once the network check passes. The reply is parsed in two
 * stages into weatherData, and showWeather fills each field only when its value is present. The
 * enter button relaunches the main activity and clears the task.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.splashscreen.SplashScreen;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.AlarmAssistant;
import org.ralvinor.model.CWBResponse;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Unit;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.UiHelper;

public class WeatherNotificationActivity extends BaseActivity {

    @BindView(R.id.progress)
    View mProgressBar;

    @BindView(R.id.date_text)
    TextView mDateText;

    @BindView(R.id.location_text)
    TextView mLocationText;

    @BindView(R.id.weather_image)
    ImageView mWeatherImage;

    @BindView(R.id.weather_text)
    TextView mWeatherText;

    @BindView(R.id.psi_text)
    TextView mPsiText;

    @BindView(R.id.uvi_text)
    TextView mUviText;

    @BindView(R.id.rain_text)
    TextView mRainText;

    private Activity activity = this;

    private PreferredLocation preferredLocation;
    private AlarmAssistant weatherData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen has to be installed before super.onCreate, so it runs first.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_notification);

        ButterKnife.bind(this);

        loadPreferredLocation();
    }

    void loadPreferredLocation() {
        // A null result ends setup here, and fetchWeather is never called.
        preferredLocation = PreferredLocation.loadAlarmLocation(activity);
        if (preferredLocation == null) {
            return;
        }
        // The English name is used when the app language is English; otherwise the location's
        // display name is used.
        mLocationText.setText(CWBApp.isEnglishLanguage(activity) ? preferredLocation.getNameEN() : preferredLocation.getDisplayName());
        fetchWeather();
    }

    void fetchWeather() {
        // The check repeats the null test on the location because fetchWeather can be called on
        // its own. Returning early for a finishing activity avoids starting a request whose result
        // could not be shown.
        if (!Availability.isActivityAlive(activity)) {
            return;
        }

        if (preferredLocation == null) {
            return;
        }

        // The request is sent only from available(), so nothing goes out unless Availability
        // reports the network as usable; the progress bar is handed over for Availability to
        // manage.
        Availability.enforceNetworkDefault(activity, mProgressBar, new Availability.Callback() {
            @Override
            public void available() {
                CWBService.fetchAlarmAssistant(activity, preferredLocation.getTownId(), new HttpClient.HttpResponse() {
                    @Override
                    public void onSuccess(String data) {
                        // The progress bar is hidden on both success and error. The null check
                        // covers a reply that arrives after the bound fields have been cleared.
                        if (mProgressBar != null)
                            mProgressBar.setVisibility(View.GONE);
                        try {
                            // The reply is parsed as an envelope first, and its data payload is
                            // then parsed again into AlarmAssistant. A missing envelope or payload
                            // leaves weatherData and the screen unchanged.
                            CWBResponse weatherResponse = GsonMapper.fromJson(new Gson(), data, AlarmAssistant.Response.class);
                            if (weatherResponse != null && weatherResponse.getData() != null) {
                                weatherData = GsonMapper.fromJson(new Gson(), weatherResponse.getData(), AlarmAssistant.class);
                                showWeather();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (mProgressBar != null)
                            mProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    void showWeather() {
        // The guards are repeated because showWeather runs from a network callback, which may
        // arrive after the activity has gone.
        if (!Availability.isActivityAlive(activity))
            return;

        if (weatherData == null)
            return;

        if (weatherData.getWeather() != null) {
            if (!TextUtils.isEmpty(weatherData.getWeather().getDate()))
                mDateText.setText(weatherData.getWeather().getDate());

            // The daytime icon is always used. A result above 0 means a drawable exists for the
            // code; the lookup is done once for the test and again for loading.
            if (weatherData.getWeather().getWeatherCode() != null && ResourceMgr.getWeatherIconByDaytime(activity, true, weatherData.getWeather().getWeatherCode()) > 0)
                Picasso.with(activity).load(ResourceMgr.getWeatherIconByDaytime(activity, true, weatherData.getWeather().getWeatherCode())).into(mWeatherImage);

            if (weatherData.getWeather().getMinTemperature() != null && weatherData.getWeather().getMaxTemperature() != null) {
                Pair minTempRes = Unit.getTemperatureWithUnit(activity, weatherData.getWeather().getMinTemperature());
                Pair maxTempRes = Unit.getTemperatureWithUnit(activity, weatherData.getWeather().getMaxTemperature());
                // Shows the maximum first, then the minimum, each followed by its unit. For
                // example, pairs (30, "°C") and (24, "°C") give "30°C - 24°C".
                String tempDisplay = maxTempRes.first + (String) maxTempRes.second + " - " + minTempRes.first + (String) minTempRes.second;
                mWeatherText.setText(tempDisplay);
            }
        }

        if (weatherData.getPsi() != null && weatherData.getPsi().getValue() != null) {
            mPsiText.setText(UiHelper.formatText(weatherData.getPsi().getValue()));
        }

        // The presence test is on the UVI value, while the text shown comes from the UVI content
        // field.
        if (weatherData.getUvi() != null && weatherData.getUvi().getUvi() != null) {
            mUviText.setText(UiHelper.formatText(weatherData.getUvi().getContent()));
        }

        // An empty description leaves the layout's default rain text in place.
        if (weatherData.getRain() != null && weatherData.getRain().getDescription() != null) {
            if (!TextUtils.isEmpty(weatherData.getRain().getDescription()))
                mRainText.setText(weatherData.getRain().getDescription());
        }
    }

    @OnClick(R.id.btn_enter)
    void enterApp() {
        IntentBuilder.relaunchMainActivityClearTask(activity);
    }
}

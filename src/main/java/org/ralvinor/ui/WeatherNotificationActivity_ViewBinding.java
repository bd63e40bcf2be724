/*
 * Connects WeatherNotificationActivity's eight view fields and its enter button to views found in
 * a source view, and undoes this in unbind. The constructor looks up each required view by id,
 * checking the type where the field is more specific than View. It routes clicks on the enter
 * button to enterApp. The button is held only here, so unbind can detach its listener. unbind may
 * run only once; a second call throws IllegalStateException.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class WeatherNotificationActivity_ViewBinding implements Unbinder {
    private WeatherNotificationActivity target;

    /**
     * The enter button is kept here rather than in the activity, because unbind must remove its
     * click listener.
     */
    private View enterAppButton;

    @UiThread
    public WeatherNotificationActivity_ViewBinding(final WeatherNotificationActivity target, View source) {
        this.target = target;

        View view;
        // The progress field is declared as a plain View, so it is looked up without a type check.
        target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
        target.mDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mDateText'", TextView.class);
        target.mLocationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'mLocationText'", TextView.class);
        target.mWeatherImage = Utils.findRequiredViewAsType(source, R.id.weather_image, "field 'mWeatherImage'", ImageView.class);
        target.mWeatherText = Utils.findRequiredViewAsType(source, R.id.weather_text, "field 'mWeatherText'", TextView.class);
        target.mPsiText = Utils.findRequiredViewAsType(source, R.id.psi_text, "field 'mPsiText'", TextView.class);
        target.mUviText = Utils.findRequiredViewAsType(source, R.id.uvi_text, "field 'mUviText'", TextView.class);
        target.mRainText = Utils.findRequiredViewAsType(source, R.id.rain_text, "field 'mRainText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_enter, "method 'enterApp'");
        enterAppButton = view;
        // ButterKnife's debouncing listener drops repeated clicks that arrive before the previous
        // one has been handled, so enterApp is not started twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterApp();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WeatherNotificationActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first lets a second unbind detect the cleared state and throw.
        this.target = null;

        target.mProgressBar = null;
        target.mDateText = null;
        target.mLocationText = null;
        target.mWeatherImage = null;
        target.mWeatherText = null;
        target.mPsiText = null;
        target.mUviText = null;
        target.mRainText = null;

        // Removing the listener releases the anonymous listener that holds the activity, and the
        // button reference is then dropped.
        enterAppButton.setOnClickListener(null);
        enterAppButton = null;
    }
}

/*
 * Wires the activity's layout views to its fields and click handlers, and undoes that wiring in
 * unbind. The constructor looks up each required view in source and assigns the seven single-view
 * fields. It hooks btn_share to share(), btn_cancel to cancel() and all eleven weather buttons to
 * selectWeather, and keeps its own references to those thirteen clickable views. unbind nulls the
 * activity's fields and detaches every listener, and it may run only once.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class WeatherCheckInPostActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind treats null as proof that it has already run.
   */
  private WeatherCheckInPostActivity target;

  /**
   * The binding keeps its own references to the thirteen clickable views so unbind can still
   * remove their listeners after it has cleared the target's fields.
   */
  private View shareButton;
  private View cancelButton;
  private View weatherButton1;
  private View weatherButton2;
  private View weatherButton3;
  private View weatherButton4;
  private View weatherButton5;
  private View weatherButton6;
  private View weatherButton7;
  private View weatherButton8;
  private View weatherButton9;
  private View weatherButton10;
  private View weatherButton11;

  @UiThread
  public WeatherCheckInPostActivity_ViewBinding(WeatherCheckInPostActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'mPreviewImage'", ImageView.class);
    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mMessageText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'mBtnShare' and method 'share'");
    target.mBtnShare = view;
    shareButton = view;
    // Clicks go through DebouncingOnClickListener, which drops a click arriving while an earlier
    // one is still being handled. Fast double taps therefore reach share() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'cancel'");
    // castView checks that the cancel view is a TextView. mBtnShare needs no cast because it is
    // declared as a plain View.
    target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", TextView.class);
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_1, "method 'selectWeather'");
    weatherButton1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so selectWeather can match its id against mWeatherOptions.
        target.selectWeather(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_2, "method 'selectWeather'");
    weatherButton2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWeather(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_3, "method 'selectWeather'");
    weatherButton3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWeather(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_4, "method 'selectWeather'");
    weatherButton4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWeather(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_5, "method 'selectWeather'");
    weatherButton5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWeather(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_6, "method 'selectWeather'");
    weatherButton6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWeather(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_7, "method 'selectWeather'");
    weatherButton7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWeather(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_8, "method 'selectWeather'");
    weatherButton8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWeather(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_9, "method 'selectWeather'");
    weatherButton9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWeather(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_10, "method 'selectWeather'");
    weatherButton10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWeather(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_11, "method 'selectWeather'");
    weatherButton11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWeather(v);
      }
    });
    // Looks up the same eleven buttons again, in id order from btn_1 to btn_11. That order fixes
    // the index selectWeather pairs with weatherCodes and the label arrays.
    target.mWeatherOptions = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.btn_1, "field 'mWeatherOptions'"), Utils.findRequiredView(source, R.id.btn_2, "field 'mWeatherOptions'"), Utils.findRequiredView(source, R.id.btn_3, "field 'mWeatherOptions'"), Utils.findRequiredView(source, R.id.btn_4, "field 'mWeatherOptions'"), Utils.findRequiredView(source, R.id.btn_5, "field 'mWeatherOptions'"), Utils.findRequiredView(source, R.id.btn_6, "field 'mWeatherOptions'"), Utils.findRequiredView(source, R.id.btn_7, "field 'mWeatherOptions'"), Utils.findRequiredView(source, R.id.btn_8, "field 'mWeatherOptions'"), Utils.findRequiredView(source, R.id.btn_9, "field 'mWeatherOptions'"), Utils.findRequiredView(source, R.id.btn_10, "field 'mWeatherOptions'"), Utils.findRequiredView(source, R.id.btn_11, "field 'mWeatherOptions'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherCheckInPostActivity target = this.target;
    // A second call throws here instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mProgressBar = null;
    target.mPreviewImage = null;
    target.mMessageText = null;
    target.mBtnShare = null;
    target.mBtnCancel = null;
    target.mWeatherOptions = null;

    // Removing the listeners stops the views from holding this binding, and through it the
    // activity, after the bindings are cleared.
    shareButton.setOnClickListener(null);
    shareButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    weatherButton1.setOnClickListener(null);
    weatherButton1 = null;
    weatherButton2.setOnClickListener(null);
    weatherButton2 = null;
    weatherButton3.setOnClickListener(null);
    weatherButton3 = null;
    weatherButton4.setOnClickListener(null);
    weatherButton4 = null;
    weatherButton5.setOnClickListener(null);
    weatherButton5 = null;
    weatherButton6.setOnClickListener(null);
    weatherButton6 = null;
    weatherButton7.setOnClickListener(null);
    weatherButton7 = null;
    weatherButton8.setOnClickListener(null);
    weatherButton8 = null;
    weatherButton9.setOnClickListener(null);
    weatherButton9 = null;
    weatherButton10.setOnClickListener(null);
    weatherButton10 = null;
    weatherButton11.setOnClickListener(null);
    weatherButton11 = null;
  }
}

/*
 * Binds two weather ImageViews and one weather TextView of a weather icon row into an
 * ItemAdapter.WeatherIconViewHolder. unbind sets them back to null and throws if it is called a
 * second time.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ItemAdapter$WeatherIconViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.WeatherIconViewHolder target;

  @UiThread
  public ItemAdapter$WeatherIconViewHolder_ViewBinding(ItemAdapter.WeatherIconViewHolder target, View source) {
    this.target = target;

    // The two images come from separate ids, weather_image1 and weather_image2, and both are
    // required.
    target.mImageView1 = Utils.findRequiredViewAsType(source, R.id.weather_image1, "field 'mImageView1'", ImageView.class);
    target.mImageView2 = Utils.findRequiredViewAsType(source, R.id.weather_image2, "field 'mImageView2'", ImageView.class);
    // The field is named mTextView, but it is read from the weather_text id.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.weather_text, "field 'mTextView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ItemAdapter.WeatherIconViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView1 = null;
    target.mImageView2 = null;
    target.mTextView = null;
  }
}

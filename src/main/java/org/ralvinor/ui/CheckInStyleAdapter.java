/*
 * Supplies the pages of a ViewPager, one per CheckInState, each drawn in one of three layouts
 * chosen by the state's style. instantiateItem inflates that layout and fills in the location,
 * date and time, temperature, unit, weather text and icon. It then adds the page to the container
 * and returns it. isViewFromObject matches pages by identity, and destroyItem removes the same
 * view. The time format follows the app's time-system setting, read again each time a page is
 * built.
 */
package org.ralvinor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import org.ralvinor.R;
import org.ralvinor.model.CheckInState;
import org.ralvinor.model.Unit;
import org.ralvinor.util.ResourceMgr;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class CheckInStyleAdapter extends PagerAdapter {
  private Context context;

  /**
   * May be null, in which case getCount reports zero pages.
   */
  private List<CheckInState> states;

  public CheckInStyleAdapter(Context context, List<CheckInState> states) {
    this.context = context;
    this.states = states;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return states != null ? states.size() : 0;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return "";
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Stays null when states is null, the position is past the end, or the style is not 1, 2 or 3;
    // a blank View is then added instead, so the pager still gets a page.
    View view = null;
    if (states != null) {
      if (states.size() > position) {
        CheckInState checkInState = states.get(position);
        // -1 marks an unrecognised style, for which no layout is inflated.
        int itemLayouId = -1;
        switch (checkInState.getStyle()) {
          case 1:
            itemLayouId = R.layout.checkin_item_1;
          break;
          case 2:
            itemLayouId = R.layout.checkin_item_2;
          break;
          case 3:
            itemLayouId = R.layout.checkin_item_3;
          break;
          default:
          break;
        }
        if (-1 != itemLayouId) {
          // attachToRoot is false because the view is added to the container explicitly at the
          // end.
          view = LayoutInflater.from(context)
                  .inflate(itemLayouId, container, false);
          ImageView weatherImage = (ImageView) view.findViewById(R.id.weather_image);
          TextView temperatureText = (TextView) view.findViewById(R.id.temperature_text);
          TextView unitText = (TextView) view.findViewById(R.id.unit_text);
          TextView weatherText = (TextView) view.findViewById(R.id.weather_text);
          TextView datetimeText = (TextView) view.findViewById(R.id.datetime_text);
          TextView locationText = (TextView) view.findViewById(R.id.location_text);
          // Null or empty values fall back to an empty string; the temperature, unit and weather
          // text below do the same.
          locationText.setText(!TextUtils.isEmpty(checkInState.getLocation()) ? checkInState.getLocation() : "");
          DateTime dt = checkInState.parseDateTime3();
          // When no time can be parsed, the date line is blanked instead.
          if (dt != null) {
            // A time system index of 0 means the 12-hour clock
            switch (checkInState.getStyle()) {
              case 1:
                // yyyy MM/dd hh:mm a
                datetimeText.setText(Unit.getTimeSystemIndex(context) == 0 ? DateTimeFormat.forPattern("yyyy MM/dd hh:mm a").withLocale(Locale.ENGLISH).print(dt) : DateTimeFormat.forPattern("yyyy MM/dd HH:mm").print(dt));
              break;
              case 2:
                // yyyy MM/dd
                // hh:mm a
                StringBuilder dateTimeStrBuilder = new StringBuilder();
                dateTimeStrBuilder.append(DateTimeFormat.forPattern("yyyy MM/dd").print(dt));
                dateTimeStrBuilder.append("\n");
                dateTimeStrBuilder.append(Unit.getTimeSystemIndex(context) == 0 ? DateTimeFormat.forPattern("hh:mm a").withLocale(Locale.ENGLISH).print(dt) : DateTimeFormat.forPattern("HH:mm").print(dt));
                datetimeText.setText(dateTimeStrBuilder.toString());
              break;
              case 3:
                // MMM dd yyyy
                // hh:mm a
                dateTimeStrBuilder = new StringBuilder();
                // The month abbreviation is printed in English whatever the device locale is.
                dateTimeStrBuilder.append(DateTimeFormat.forPattern("MMM dd yyyy").withLocale(Locale.ENGLISH).print(dt));
                dateTimeStrBuilder.append("\n");
                dateTimeStrBuilder.append(Unit.getTimeSystemIndex(context) == 0 ? DateTimeFormat.forPattern("hh:mm a").withLocale(Locale.ENGLISH).print(dt) : DateTimeFormat.forPattern("HH:mm").print(dt));
                datetimeText.setText(dateTimeStrBuilder.toString());
              break;
              default:
              break;
            }
          } else {
            datetimeText.setText("");
          }
          temperatureText.setText(!TextUtils.isEmpty(checkInState.getTemperature()) ? checkInState.getTemperature() : "");
          unitText.setText(!TextUtils.isEmpty(checkInState.getUnit()) ? checkInState.getUnit() : "");
          weatherText.setText(!TextUtils.isEmpty(checkInState.getWeatherText()) ? checkInState.getWeatherText() : "");
          // The icon is loaded only when its name is non-empty and ResourceMgr resolves it to a
          // positive id; otherwise the image is cleared. The load passes the parsed time along
          // with the icon name.
          if (!TextUtils.isEmpty(checkInState.getWeatherIcon()) && ResourceMgr.getWeatherIconId(context, checkInState.getWeatherIcon()) > 0) {
            Picasso.with(context).load(ResourceMgr.getWeatherIconAt(context, checkInState.parseDateTime3(), checkInState.getWeatherIcon())).into(weatherImage);
          } else {
            weatherImage.setImageBitmap(null);
          }
        }
      }
    }
    if (view == null) {
      view = new View(context);
    }
    // Every path adds exactly one view, which destroyItem later removes by the same reference.
    container.addView(view);
    return view;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Identity comparison works because instantiateItem returns the very view it added.
    return view == object;
  }
}

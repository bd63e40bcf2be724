/*
 * Binds the views of GcmConfigureActivity. bind looks up each required view in source by id, casts
 * it to the type of the matching field, and assigns it. The two mute-time views also get debounced
 * click listeners that call selectStartTime and selectEndTime. bind returns an InnerUnbinder that
 * keeps those two views, so unbind can detach their listeners and null every bound field exactly
 * once.
 */
package org.ralvinor.gcm;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.ralvinor.R;

public class GcmConfigureActivity$$ViewBinder<T extends GcmConfigureActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so the clickable views can be stored in it while binding
    // proceeds.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // The quoted description names the field in the error raised when the id is not found in the
    // layout.
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mTitleText = finder.castView(finder.findRequiredView(source, R.id.title_text, "field 'mTitleText'"), R.id.title_text, "field 'mTitleText'");
    target.mToggleType = finder.castView(finder.findRequiredView(source, R.id.toggle_type, "field 'mToggleType'"), R.id.toggle_type, "field 'mToggleType'");
    target.mToggleAll = finder.castView(finder.findRequiredView(source, R.id.toggle_all, "field 'mToggleAll'"), R.id.toggle_all, "field 'mToggleAll'");
    target.mToggleRegional = finder.castView(finder.findRequiredView(source, R.id.toggle_regional, "field 'mToggleRegional'"), R.id.toggle_regional, "field 'mToggleRegional'");
    target.mToggleEarthquake = finder.castView(finder.findRequiredView(source, R.id.toggle_earthquake, "field 'mToggleEarthquake'"), R.id.toggle_earthquake, "field 'mToggleEarthquake'");
    target.mToggleEarthquakeLevelFive = finder.castView(finder.findRequiredView(source, R.id.toggle_earthquake_level_five, "field 'mToggleEarthquakeLevelFive'"), R.id.toggle_earthquake_level_five, "field 'mToggleEarthquakeLevelFive'");
    target.mToggleMute = finder.castView(finder.findRequiredView(source, R.id.toggle_mute, "field 'mToggleMute'"), R.id.toggle_mute, "field 'mToggleMute'");
    target.mLocationText = finder.castView(finder.findRequiredView(source, R.id.location_text, "field 'mLocationText'"), R.id.location_text, "field 'mLocationText'");
    View view;
    // This view backs both a field and a click method, so it is looked up once and reused for
    // both.
    view = finder.findRequiredView(source, R.id.mute_start_time_text, "field 'mMuteStartTimeText' and method 'selectStartTime'");
    target.mMuteStartTimeText = finder.castView(view, R.id.mute_start_time_text, "field 'mMuteStartTimeText'");
    // Stored separately so clearBindings can remove the listener even after the target field has
    // been nulled.
    unbinder.muteStartView = view;
    // The debouncing listener filters rapid repeat taps, so one burst of clicks opens a single
    // time picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectStartTime();
      }
    });
    view = finder.findRequiredView(source, R.id.mute_end_time_text, "field 'mMuteEndTimeText' and method 'selectEndTime'");
    target.mMuteEndTimeText = finder.castView(view, R.id.mute_end_time_text, "field 'mMuteEndTimeText'");
    unbinder.muteEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectEndTime();
      }
    });
    return unbinder;
  }

  /**
   * Subclass binders can override this to supply their own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GcmConfigureActivity> implements Unbinder {
    private T target;

    View muteStartView;

    View muteEndView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws. Nulling target afterwards means the unbinder no longer references
      // the activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    protected void clearBindings(T target) {
      target.mToolbar = null;
      target.mTitleText = null;
      target.mToggleType = null;
      target.mToggleAll = null;
      target.mToggleRegional = null;
      target.mToggleEarthquake = null;
      target.mToggleEarthquakeLevelFive = null;
      target.mToggleMute = null;
      target.mLocationText = null;
      // The listener is removed through the stored view rather than the target field, which is
      // nulled on the next line.
      muteStartView.setOnClickListener(null);
      target.mMuteStartTimeText = null;
      muteEndView.setOnClickListener(null);
      target.mMuteEndTimeText = null;
    }
  }
}

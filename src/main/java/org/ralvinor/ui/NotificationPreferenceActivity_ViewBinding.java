/*
 * Binds the views of NotificationPreferenceActivity to its fields and wires five buttons to its
 * selection methods. The constructor looks up every view by id in the source view, with typed
 * lookups for switches and texts and plain View lookups for the option rows. It then attaches a
 * debouncing click listener to each button, which calls the matching method on the activity.
 * unbind reverses this: it nulls the activity's fields, detaches each button's listener and drops
 * the binding's own button references. Calling unbind a second time throws.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class NotificationPreferenceActivity_ViewBinding implements Unbinder {
  private NotificationPreferenceActivity target;

  /**
   * The buttons are kept here, not on the activity, so unbind can remove their listeners later.
   */
  private View btnWarnings;

  private View btnAdvisoriesWarnings;

  private View btnAdvisoriesLocation;

  private View btnWatershedLocation;

  private View btnMute;

  @UiThread
  public NotificationPreferenceActivity_ViewBinding(NotificationPreferenceActivity target,
      View source) {
    this.target = target;

    // Each lookup is required, so a layout without one of these ids makes binding fail at once.
    // The quoted text names the field in that failure.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mToggleType = Utils.findRequiredViewAsType(source, R.id.toggle_type, "field 'mToggleType'", SwitchCompat.class);
    target.mToggleWarnings = Utils.findRequiredViewAsType(source, R.id.toggle_warnings, "field 'mToggleWarnings'", SwitchCompat.class);
    target.mToggleAdvisories = Utils.findRequiredViewAsType(source, R.id.toggle_advisories, "field 'mToggleAdvisories'", SwitchCompat.class);
    target.mToggleWatershed = Utils.findRequiredViewAsType(source, R.id.toggle_watershed, "field 'mToggleWatershed'", SwitchCompat.class);
    target.mToggleMute = Utils.findRequiredViewAsType(source, R.id.toggle_mute, "field 'mToggleMute'", SwitchCompat.class);
    // The option rows are bound as plain View, so any view type with these ids is accepted.
    target.mNotificationOption = Utils.findRequiredView(source, R.id.notification_option, "field 'mNotificationOption'");
    target.mWarningsOption = Utils.findRequiredView(source, R.id.warnings_option, "field 'mWarningsOption'");
    target.mAdvisoriesOption = Utils.findRequiredView(source, R.id.advisories_option, "field 'mAdvisoriesOption'");
    target.mWatershedOption = Utils.findRequiredView(source, R.id.watershed_option, "field 'mWatershedOption'");
    target.mMuteOption = Utils.findRequiredView(source, R.id.mute_option, "field 'mMuteOption'");
    target.mWarningsSelectionText = Utils.findRequiredViewAsType(source, R.id.warnings_selection_text, "field 'mWarningsSelectionText'", TextView.class);
    target.mAdvisoriesWarningsSelectionText = Utils.findRequiredViewAsType(source, R.id.advisories_warnings_selection_text, "field 'mAdvisoriesWarningsSelectionText'", TextView.class);
    target.mLocationSelectionText = Utils.findRequiredViewAsType(source, R.id.location_selection_text, "field 'mLocationSelectionText'", TextView.class);
    target.mWatershedLocationSelectionText = Utils.findRequiredViewAsType(source, R.id.watershed_location_selection_text, "field 'mWatershedLocationSelectionText'", TextView.class);
    target.mMutePeriodSelectionText = Utils.findRequiredViewAsType(source, R.id.mute_period_selection_text, "field 'mMutePeriodSelectionText'", TextView.class);
    // Here the quoted text names the method the button drives, for the error raised when the
    // button's id is missing.
    btnWarnings = Utils.findRequiredView(source, R.id.btn_warnings, "method 'selectWarnings'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap runs selectWarnings once; the same holds for each button below.
    btnWarnings.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWarnings();
      }
    });
    btnAdvisoriesWarnings = Utils.findRequiredView(source, R.id.btn_advisories_warnings, "method 'selectAdvisoriesWarnings'");
    btnAdvisoriesWarnings.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAdvisoriesWarnings();
      }
    });
    btnAdvisoriesLocation = Utils.findRequiredView(source, R.id.btn_advisories_location, "method 'selectAdvisoriesLocation'");
    btnAdvisoriesLocation.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAdvisoriesLocation();
      }
    });
    btnWatershedLocation = Utils.findRequiredView(source, R.id.btn_watershed_location, "method 'selectWatershedLocation'");
    btnWatershedLocation.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWatershedLocation();
      }
    });
    btnMute = Utils.findRequiredView(source, R.id.btn_mute, "method 'selectMutePeriod'");
    btnMute.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectMutePeriod();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationPreferenceActivity target = this.target;
    // The target is taken and cleared first, so a second call sees null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mToggleType = null;
    target.mToggleWarnings = null;
    target.mToggleAdvisories = null;
    target.mToggleWatershed = null;
    target.mToggleMute = null;
    target.mNotificationOption = null;
    target.mWarningsOption = null;
    target.mAdvisoriesOption = null;
    target.mWatershedOption = null;
    target.mMuteOption = null;
    target.mWarningsSelectionText = null;
    target.mAdvisoriesWarningsSelectionText = null;
    target.mLocationSelectionText = null;
    target.mWatershedLocationSelectionText = null;
    target.mMutePeriodSelectionText = null;

    // Listeners are removed before the references are dropped, so the buttons no longer reach the
    // activity through their click handlers.
    btnWarnings.setOnClickListener(null);
    btnWarnings = null;
    btnAdvisoriesWarnings.setOnClickListener(null);
    btnAdvisoriesWarnings = null;
    btnAdvisoriesLocation.setOnClickListener(null);
    btnAdvisoriesLocation = null;
    btnWatershedLocation.setOnClickListener(null);
    btnWatershedLocation = null;
    btnMute.setOnClickListener(null);
    btnMute = null;
  }
}

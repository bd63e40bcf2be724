/*
 * Binds AboutFragment's three TextViews to its fields and routes taps on the contact and privacy
 * views to contactUs and privacy through debouncing listeners. The constructor does all lookups
 * and keeps the two clickable views, so unbind can later clear the fields and detach the
 * listeners. unbind may run only once.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  private View contactUsView;

  private View privacyView;

  @UiThread
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    // These lookups throw if the id is missing from the layout or the view has the wrong type, and
    // the quoted description names the field in the error message.
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersionTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.contact_us, "field 'mContactUsTextView' and method 'contactUs'");
    target.mContactUsTextView = Utils.castView(view, R.id.contact_us, "field 'mContactUsTextView'", TextView.class);
    contactUsView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks until the main thread has moved past
    // the current one, which limits duplicate page opens from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.contactUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "field 'mPrivacyTextView' and method 'privacy'");
    target.mPrivacyTextView = Utils.castView(view, R.id.privacy, "field 'mPrivacyTextView'", TextView.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.privacy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind hits the exception above instead of touching
    // nulled views.
    this.target = null;

    target.mVersionTextView = null;
    target.mContactUsTextView = null;
    target.mPrivacyTextView = null;

    // Removing the listeners stops the views from holding references to the fragment through the
    // anonymous classes.
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}

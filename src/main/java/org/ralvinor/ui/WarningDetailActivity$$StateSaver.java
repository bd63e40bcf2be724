/*
 * Saves and restores WarningDetailActivity's width, height and orientation fields through a Bundle
 * so they survive recreation. Each value is stored as an int under its field name, so save and
 * restore must use identical keys.
 */
package org.ralvinor.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class WarningDetailActivity$$StateSaver<T extends org.ralvinor.ui.WarningDetailActivity> extends Injector.Object<T> {
  private final static HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private final static InjectionHelper HELPER = new InjectionHelper("org.ralvinor.ui.WarningDetailActivity$$StateSaver",	BUNDLERS);

  @Override
  public void restore(final T target, final Bundle state) {
    // A key missing from the bundle is read through the helper rather than directly from the
    // Bundle.
    target.mHeight = HELPER.getInt(state, "mHeight");
    target.mOrientation = HELPER.getInt(state, "mOrientation");
    target.mWidth = HELPER.getInt(state, "mWidth");
  }


  @Override
  public void save(final T target, final Bundle state) {
    HELPER.putInt(state, "mHeight", target.mHeight);
    HELPER.putInt(state, "mOrientation", target.mOrientation);
    HELPER.putInt(state, "mWidth", target.mWidth);
  }
}

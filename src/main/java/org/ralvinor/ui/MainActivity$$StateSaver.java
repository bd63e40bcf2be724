/*
 * Copies the activity's mCurrentPageIndex into the saved-state Bundle and back under the key
 * "mCurrentPageIndex", so the checked drawer row survives recreation. save and restore must use
 * the same key, and the field must stay non-private for this class to reach it.
 */
package org.ralvinor.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class MainActivity$$StateSaver<T extends MainActivity> extends Injector.Object<T> {

	private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

	private static final InjectionHelper HELPER = new InjectionHelper("org.ralvinor.ui.MainActivity$$StateSaver", BUNDLERS);

	@Override
	public void restore(T target, Bundle state) {
		target.mCurrentPageIndex = HELPER.getInt(state, "mCurrentPageIndex");
	}

	@Override
	public void save(T target, Bundle state) {
		HELPER.putInt(state, "mCurrentPageIndex", target.mCurrentPageIndex);
	}
}

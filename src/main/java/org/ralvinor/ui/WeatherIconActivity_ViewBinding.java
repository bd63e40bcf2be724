/*
 * Connects WeatherIconActivity's three view fields to views found in a source view, and clears
 * them again. The constructor looks up each view by id and checks its type, failing with a message
 * that names the field. unbind nulls the fields and may run only once.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class WeatherIconActivity_ViewBinding implements Unbinder {
    private WeatherIconActivity target;

    @UiThread
    public WeatherIconActivity_ViewBinding(WeatherIconActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read and then nulled before the fields are cleared, so a second unbind
        // finds null and throws IllegalStateException instead of silently repeating.
        WeatherIconActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTitleText = null;
        target.mRecyclerView = null;
    }
}

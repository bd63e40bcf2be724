/*
 * Fills a notification row holder's view fields from its item view and sets them back to null on
 * unbind. Only the title is required. Content, checkbox and nested list use optional lookups, so
 * one holder class can wrap several row layouts that lack some of these views.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class NotificationAdapter$NotificationItemViewHolder_ViewBinding implements Unbinder {
    private NotificationAdapter.NotificationItemViewHolder target;

    @UiThread
    public NotificationAdapter$NotificationItemViewHolder_ViewBinding(NotificationAdapter.NotificationItemViewHolder target, View source) {
        this.target = target;

        // Binding fails if the layout has no title view, while the optional lookups below leave
        // their field null when the view is absent.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
        target.mContentView = Utils.findOptionalViewAsType(source, R.id.content, "field 'mContentView'", TextView.class);
        target.mCheckbox = Utils.findOptionalViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
        // A plain view lookup with no type check, so the divider field is null for layouts without
        // one.
        target.mDivider = source.findViewById(R.id.divider);
        target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationAdapter.NotificationItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before nulling the fields makes any later unbind throw instead of
        // running twice.
        this.target = null;

        target.mTitleView = null;
        target.mContentView = null;
        target.mCheckbox = null;
        target.mDivider = null;
        target.mRecyclerView = null;
    }
}

/*
 * Listens to a notification row's checkbox and defers each check change. On every change it posts
 * a NotificationCheckRunnable to the RecyclerView, and later that runnable updates the adapter and
 * the optional listener. The row position, order name, adapter and listener are captured once in
 * the constructor.
 */
package org.ralvinor.ui;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import org.ralvinor.model.Order;

class NotificationCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ItemAdapter.NotificationItemViewHolder holder;
    final RecyclerView view;
    final ItemAdapter adapter;
    /**
     * The position is fixed when the listener is created, so a listener reused after its row moves
     * still reports the old index.
     */
    final int position;
    final Order.OrderName name;
    final ItemAdapter.OnItemSelectedListener listener;

    /**
     * The caller creates one instance per bound row and passes the row's position and order name.
     */
    NotificationCheckListener(ItemAdapter.NotificationItemViewHolder holder,
                              RecyclerView view,
                              ItemAdapter adapter,
                              int position,
                              Order.OrderName name,
                              ItemAdapter.OnItemSelectedListener listener) {
        this.holder = holder;
        this.view = view;
        this.adapter = adapter;
        this.position = position;
        this.name = name;
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundView, boolean b) {
        // Apply the change after the current layout pass
        view.post(new NotificationCheckRunnable(this, b));
    }
}

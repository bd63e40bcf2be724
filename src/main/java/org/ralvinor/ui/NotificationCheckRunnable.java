/*
 * Applies a deferred checkbox change, using the position, name, adapter and listener captured by
 * its NotificationCheckListener.
 */
package org.ralvinor.ui;

class NotificationCheckRunnable implements Runnable {
    final NotificationCheckListener outer;
    final boolean checked;

    NotificationCheckRunnable(NotificationCheckListener outer, boolean checked) {
        this.outer = outer;
        this.checked = checked;
    }

    @Override
    public void run() {
        // The adapter is updated before the listener is told, so the listener sees the new
        // selection state.
        outer.adapter.selectItem(outer.position, checked, outer.name);
        
        // The listener is optional, and when it is null only the adapter is updated.
        if (outer.listener != null) {
            outer.listener.onItemSelected(outer.position, checked, outer.name);
        }
    }
}

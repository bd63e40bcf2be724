package org.ralvinor.ui.recyclerview.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Interface which allows the {@link ItemTouchHelper} to be initiated easily.
 * @see ItemTouchHelper#startDrag(RecyclerView.ViewHolder)
 */
public interface OnStartDragListener {

    /**
     * Called when a {@link RecyclerView.ViewHolder} is begin dragged by the user.
     * @param viewHolder Corresponding {@link RecyclerView.ViewHolder} to begin dragging
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}

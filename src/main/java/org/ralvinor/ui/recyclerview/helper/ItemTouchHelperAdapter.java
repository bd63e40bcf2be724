package org.ralvinor.ui.recyclerview.helper;

/**
 * Implemented by the list adapter. SimpleItemTouchHelperCallback forwards drag moves and swipe
 * dismissals here, using adapter positions.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when an item has been dismissed by a swipe.
     * @param position The position of the item dismissed
     */
    void onItemDismiss(int position);

    /**
     * Called when an item has been moved around.
     * @param fromPosition The position where the item moved from
     * @param toPosition The position where the item moved to
     * @return <i>true</i> if the item has been moved successful, <i>false</i> otherwise
     */
    boolean onItemMove(int fromPosition, int toPosition);
}

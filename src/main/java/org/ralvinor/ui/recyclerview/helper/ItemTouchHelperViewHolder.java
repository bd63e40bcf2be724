package org.ralvinor.ui.recyclerview.helper;

/**
 * Used to handle touch events in the RecyclerView item.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the item has been selected or moved.
     */
    void onItemSelected();

    /**
     * Called when the item has been released into its final resting point,
     * either by {@link ItemTouchHelper} or by manual call.
     */
    void onItemClear();
}

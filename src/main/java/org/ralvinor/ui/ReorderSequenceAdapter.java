/*
 * Drives a drag-to-reorder RecyclerView over a caller-supplied list of ListItem entries. Each row
 * shows the item's English or default name and greys out disabled items. Rows after the first get
 * a drag handle that asks the OnStartDragListener to start a drag on touch, and onItemMove then
 * swaps the entries in the shared list. Unlike ReorderLocationAdapter, there is no edit mode, so a
 * move is accepted whenever neither end is position 0.
 */
package org.ralvinor.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.List;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.recyclerview.helper.ItemTouchHelperAdapter;
import org.ralvinor.ui.recyclerview.helper.ItemTouchHelperViewHolder;
import org.ralvinor.ui.recyclerview.helper.OnStartDragListener;

public class ReorderSequenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private final OnStartDragListener dragListener;
    /**
     * Kept by reference, so reordering changes the caller's list, and getItems returns that same
     * list.
     */
    private List<? extends Parcelable> items;

    public ReorderSequenceAdapter(List<? extends Parcelable> items, OnStartDragListener dragListener) {
        this.dragListener = dragListener;
        this.items = items;
    }

    private Parcelable getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    /**
     * Refuses moves that touch position 0 or stay in place; otherwise it swaps and notifies.
     * Example: moving 2 to 1 exchanges those entries and returns true, while 1 to 0 returns false.
     * There is no null check here, so the list must exist before a drag happens.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if(fromPosition == 0 || toPosition == 0)
            return false;

        if(fromPosition == toPosition)
            return false;

        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;

    }

    @Override
    public void onItemDismiss(int position) {

    }

    void bindItem(final int position, final ListItem item, final ViewHolder holder) {
        holder.bind(position, item, holder, dragListener);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * An absent list comes back as the shared immutable empty list, never null.
     */
    public List<? extends Parcelable> getItems() {
        return items != null ? items : Collections.EMPTY_LIST;
    }

    /**
     * Casts each entry to ListItem, so the list may hold only ListItem objects.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(position, (ListItem)getItem(position) , (ViewHolder) holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_reorder, parent, false)
        );
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
       @BindView(R.id.title)
        TextView mTitleText;
        @BindView(R.id.handle)
        ImageView mHandleView;

        Context context;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }

        /**
         * The touch listener is reset on each bind, since holders are recycled between positions.
         */
        void bind(final int position, final ListItem item, final ViewHolder holder, final OnStartDragListener dragListener) {
            // The language is checked on every bind, so rows pick up the current language whenever
            // they are redrawn.
            mTitleText.setText(CWBApp.isEnglishLanguage(context) ? item.getNameEN() : item.getName());

            mTitleText.setTextColor(item.isDisabled() ? ContextCompat.getColor(context, R.color.colorDisabled) : Color.WHITE);

            // The first row never gets a handle, matching the position-0 refusal in onItemMove.
            final boolean handleVisible = position > 0;

            mHandleView.setVisibility(handleVisible ? View.VISIBLE : View.GONE);

            if (handleVisible) {
                mHandleView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The drag starts on the first touch down; returning false lets the event
                        // continue to other handlers.
                        if (MotionEventCompat.getActionMasked(event)
                                == MotionEvent.ACTION_DOWN) {
                            dragListener.onStartDrag(holder);
                        }
                        return false;
                    }
                });
            } else {
                // Removes a listener left by a previous item, so the first row cannot start a
                // drag.
                mHandleView.setOnTouchListener(null);
            }

        }
    }
}

/*
 * Backs a reorderable RecyclerView of preferred locations whose entries are ListItem objects held
 * in a caller-supplied list. onCreateViewHolder inflates a row, and onBindViewHolder casts the
 * entry to ListItem and hands it with the three listeners to PreferredLocationViewHolder.bind,
 * which sets the title, icon, remove button, indicator and drag handle. toggleEditMode flips an
 * edit flag on the adapter and on each ListItem, and onItemMove only reorders while that flag is
 * on. Position 0 stays fixed: it cannot be moved, gets no handle and is forced out of edit mode.
 */
package org.ralvinor.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.ralvinor.R;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.recyclerview.helper.ItemTouchHelperAdapter;
import org.ralvinor.ui.recyclerview.helper.ItemTouchHelperViewHolder;
import org.ralvinor.ui.recyclerview.helper.OnStartDragListener;

public class ReorderLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Read by onItemMove and changed only through toggleEditMode, which also pushes the new value
     * into the items.
     */
    private boolean editMode = false;
    private Object lock = new Object();

    private final OnStartDragListener dragListener;
    private OnItemClickListener clickListener;
    private OnItemRemoveListener removeListener;
    /**
     * The same list object the caller passed in, so swaps and removals here change the caller's
     * list, and getItems hands that object back.
     */
    private List<? extends Parcelable> items;
    /**
     * Positions whose items toggleEditMode sets back to not-editing after every toggle; holds only
     * 0, matching the position-0 checks in onItemMove and bind.
     */
    private List<Integer> fixedPositions = new ArrayList<>(Arrays.asList(0));

    public ReorderLocationAdapter(List<? extends Parcelable> items, OnStartDragListener dragListener, OnItemClickListener clickListener, OnItemRemoveListener removeListener) {
        this.items = items;
        this.dragListener = dragListener;
        this.clickListener = clickListener;
        this.removeListener = removeListener;
    }

    /**
     * Returns null only when no list was given; an out-of-range position on a real list throws.
     */
    private Parcelable getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    /**
     * Swaps two entries and tells the view about the move. It returns false and changes nothing
     * when either position is 0, both are equal, edit mode is off, or the list is null or empty.
     * Example: in edit mode with five items, moving 3 to 2 exchanges them and returns true, while
     * moving 1 to 0 is refused, so the first entry keeps its place.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        if (fromPosition == 0 || toPosition == 0)
            return false;

        if (fromPosition == toPosition)
            return false;

        if (!editMode)
            return false;

        if (items != null && items.size() != 0) {
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * The holder is passed to its own bind so the drag callback can report which row to drag.
     */
    void bindItem(final int position, final ListItem item, final PreferredLocationViewHolder holder) {
        holder.bind(position, item, holder, clickListener, dragListener, removeListener);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Never returns null: an absent list comes back as the shared immutable empty list.
     */
    public List<? extends Parcelable> getItems() {
        return items != null ? items : Collections.EMPTY_LIST;
    }

    /**
     * The cast requires every entry to be a ListItem; any other Parcelable here throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(position, (ListItem)getItem(position) , (PreferredLocationViewHolder) holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreferredLocationViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_preferred_location, parent, false)
        );
    }

    /**
     * Only ListItem arguments are removed; anything else returns false without touching the list.
     * The whole list is redrawn even when the item was not found, and the result tells the caller
     * whether it was.
     */
    public boolean removeItem(Parcelable parcelable) {
        boolean removed = false;
        if (parcelable instanceof ListItem) {
            removed = items.remove(parcelable);
            notifyDataSetChanged();
        }
        return removed;
    }

    /**
     * Returns the new mode. Example: starting outside edit mode, the first call returns true,
     * marks every ListItem as editing and then resets item 0, so that row gets no remove button or
     * handle; the next call returns false and clears them all.
     */
    public boolean toggleEditMode() {
        synchronized (lock) {
            editMode = !editMode;

            // With no items there is nothing to redraw, and the fixedPositions loop would index an
            // empty list.
            if (items != null && items.size() > 0) {
                for (Parcelable item : items) {
                    if (item instanceof ListItem)
                        ((ListItem) item).setEdit(editMode);
                }

                for(int position : fixedPositions) {
                    if(items.get(position) instanceof ListItem)
                        ((ListItem) items.get(position)).setEdit(false);
                }

                notifyDataSetChanged();
            }
        }
        return editMode;
    }

    public static class PreferredLocationViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
       @BindView(R.id.image)
        ImageView mImageView;
        @BindView(R.id.title)
        TextView mTitleView;
        @BindView(R.id.btn_remove)
        TextView mBtnRemove;
        @BindView(R.id.indicator)
        ImageView mIndicatorView;
        @BindView(R.id.handle)
        ImageView mHandleView;

        private Context context;

        public PreferredLocationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = itemView.getContext();
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }

        /**
         * Every listener is set again on each bind, because a recycled holder still carries the
         * ones from its previous item.
         */
        void bind(final int position, final ListItem item, final PreferredLocationViewHolder holder, final OnItemClickListener clickListener, final OnStartDragListener dragListener, final OnItemRemoveListener removeListener) {

            mTitleView.setText(item.getName());

            // The icon is a resource id; 0 or less means no icon and collapses the image view.
            if (item.getIcon() > 0) {
                Picasso.with(context).load(item.getIcon()).into(mImageView);
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.GONE);
            }

            // The remove button needs both an item that allows editing and edit mode switched on.
            mBtnRemove.setVisibility(item.isEditable() && item.isEdit() ? View.VISIBLE : View.GONE);

            mBtnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (removeListener != null)
                        removeListener.onItemRemove(item);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemClick(item);
                }
            });

            mIndicatorView.setVisibility(item.isEdit() ? View.GONE : View.VISIBLE);

            // The handle appears only on rows after the first and only in edit mode, so row 0 can
            // never start a drag.
            final boolean handleVisible = position > 0 && item.isEdit() ? true : false;

            mHandleView.setVisibility(handleVisible ? View.VISIBLE : View.GONE);

            if (handleVisible) {
                mHandleView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The drag begins as soon as the handle is touched down; returning false
                        // leaves the event to other handlers.
                        if (handleVisible && MotionEventCompat.getActionMasked(event)
                                == MotionEvent.ACTION_DOWN) {
                            dragListener.onStartDrag(holder);
                        }
                        return false;
                    }
                });
            } else {
                // Clears a touch listener left by an earlier bind, so a handle that is hidden now
                // cannot start a drag.
                mHandleView.setOnTouchListener(null);
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(Parcelable item);
    }

    /**
     * Receives the bound item when its remove button is tapped; the tap itself does not change the
     * list.
     */
    public interface OnItemRemoveListener {
        public void onItemRemove(Parcelable item);
    }
}

/*
 * Shows a list of notification settings rows in a RecyclerView. Each row's kind is the single view
 * type given at construction: 1 and 4 expect ListItem elements, 2 OrderName, and 3 OrderGroup.
 * Selection state lives on the item objects themselves. selectAll, clearSelection, setItemChecked,
 * selectName and refreshSelectAll change those flags and then post notify calls through
 * HandlerMgr.runOnMainThread. A group row that has child groups embeds a nested adapter of type 2
 * over the children's names. That nested adapter's listener calls refreshSelectAll on the outer
 * adapter, and element 0 is treated as the "select all" row.
 */
package org.ralvinor.ui;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.model.Order;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.util.HandlerMgr;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Held by reference, so flags set here change the caller's objects; getItem and getItemCount
     * treat a null list as empty.
     */
    private List<? extends Parcelable> items;
    /**
     * Returned for every in-range position, so all rows of one adapter share one layout and one
     * bind path.
     */
    private int viewType;
    /**
     * Handed to group and name holders so their checkbox callbacks can defer work with
     * recyclerView.post; it must be set through setRecyclerView before those checkboxes are
     * toggled.
     */
    private RecyclerView recyclerView;


    public interface OnItemSelectedListener {
        /**
         * Position is the row index in the adapter that fired the event, and item is that row's
         * element.
         */
        void onItemSelected(int position, boolean checked, Parcelable item);
    }


    /**
     * May be null. Checkable, name and group rows pass it on, but plain rows never receive it.
     */
    private OnItemSelectedListener listener;

    public NotificationAdapter(int viewType, List<? extends Parcelable> items) {
        this.viewType = viewType;
        this.items = items;
    }

    /**
     * An index outside the list is not checked here and fails in List.get.
     */
    private Parcelable getItem(int position) {
        if (items != null)
            return items.get(position);
        else
            return null;
    }

    void bindGroup(Order.OrderGroup data, int position, NotificationItemViewHolder holder) {

        holder.bindGroupItem(recyclerView, this, data, position, this.listener);
    }

    void bindName(Order.OrderName data, int position, NotificationItemViewHolder holder) {

        holder.bindNameItem(recyclerView, this, data, position, this.listener);
    }

    void bindItem(ListItem data, int position, boolean isFirst, NotificationItemViewHolder holder) {

        holder.bindCheckableItem(data, position, isFirst, this.listener);
    }

    /**
     * Plain rows get no selection callback, because bindSimpleItem takes the empty OnItemCallback
     * type and does not use it.
     */
    void bindPlainItem(ListItem data, int position, boolean isFirst, NotificationItemViewHolder holder) {

        holder.bindSimpleItem(data, position, isFirst, null);
    }

    // select NameList checkbox
    public void selectName(final int position, boolean checked, Parcelable item) {

        // Works like a radio group: every other name whose name string differs and is selected is
        // cleared and refreshed, then this name takes the new state. Example: with A selected,
        // checking B clears A, refreshes row 0, then marks B and refreshes its row. Unchecking B
        // still clears the others, so nothing stays selected. Each element is cast to OrderName.
        if (item instanceof Order.OrderName) {
            Order.OrderName orderName = (Order.OrderName) item;

            for (Parcelable parcelable : items) {
                Order.OrderName name = (Order.OrderName) parcelable;
                if (!orderName.getName().equals(name.getName())) {

                    if (name.isSelected()) {
                        name.setSelected(false);
                        // indexOf finds the first equal element, and it is copied to a final local
                        // so the posted runnable refreshes the right row.
                        final int index = items.indexOf(name);
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(index);
                            }
                        };
                        HandlerMgr.runOnMainThread(run);
                    }

                }
            }

            orderName.setSelected(checked);

            Runnable run = new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            };

            HandlerMgr.runOnMainThread(run);
        }
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for an out-of-range position; no case in onBindViewHolder handles -1.
        if (position < getItemCount() && getItemCount() > 0)
            return viewType;
        else
            return -1;
    }

    /**
     * Undoes both flags that selectAll sets on ListItems, and clears each child group and its name
     * as well as the parent group. A single full refresh is then posted.
     */
    public void clearSelection() {
        for (Parcelable checkable : items) {
            if (checkable instanceof ListItem) {
                ((ListItem) checkable).setSelected(false);
                ((ListItem) checkable).setDisabled(false);
            }
            if (checkable instanceof Order.OrderGroup) {

                Order.OrderGroup checkableGroup = (Order.OrderGroup) checkable;

                if (checkableGroup.isGroup()) {

                    for (Order.OrderGroup childGroup : checkableGroup.getGroups()) {
                        childGroup.setSelected(false);
                        childGroup.getName().setSelected(false);
                    }

                    checkableGroup.setSelected(false);

                } else {

                    checkableGroup.setSelected(false);

                }
            }

            if (checkable instanceof Order.OrderName) {
                Order.OrderName checkableName = (Order.OrderName) checkable;
                checkableName.setSelected(false);
            }
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };

        HandlerMgr.runOnMainThread(run);
    }


    /**
     * A group with children counts as selected when any child's name is selected; the child group
     * flags are not read. Example: child names [false, true] add the parent group. Only top-level
     * elements are returned, never the children.
     */
    public List<Parcelable> getSelectedItems() {
        List<Parcelable> selectedItems = new ArrayList<>();

        for (Parcelable checkable : items) {
            if (checkable instanceof ListItem) {

                if (((ListItem) checkable).isSelected())
                    selectedItems.add(checkable);
            }
            if (checkable instanceof Order.OrderGroup) {

                Order.OrderGroup checkableGroup = (Order.OrderGroup) checkable;

                if (checkableGroup.isGroup()) {

                    boolean isSelected = false;

                    for (Order.OrderGroup childCheckable : checkableGroup.getGroups()) {

                        if (childCheckable.getName().isSelected()) {
                            isSelected = true;
                        }
                    }
                    if (isSelected) {
                        selectedItems.add(checkableGroup);
                    }

                } else {

                    if (checkableGroup.isSelected())
                        selectedItems.add(checkableGroup);

                }
            }
        }

        return selectedItems;
    }

    /**
     * ListItems all become selected. Each is disabled unless its name equals select_all_county or
     * select_all_county_EN, so that row alone stays toggleable and the others render grey in
     * bindCheckableItem.
     */
    public void selectAll(Context context) {

        for (Parcelable checkable : items) {

            if (checkable instanceof ListItem) {
                ((ListItem) checkable).setSelected(true);
                ((ListItem) checkable).setDisabled(
                        !(context.getString(R.string.select_all_county).equals(((ListItem) checkable).getName())
                                || context.getString(R.string.select_all_county_EN).equals(((ListItem) checkable).getName())));
            }

            if (checkable instanceof Order.OrderGroup) {

                Order.OrderGroup checkableGroup = (Order.OrderGroup) checkable;

                if (checkableGroup.isGroup()) {

                    // If no child name is selected, only the last child name becomes selected.
                    // Example: total 3 gives false, false, true. If any child name is already
                    // selected, the children are left as they are, and the parent's own flag is
                    // never set here.
                    int total = checkableGroup.getGroups().size();
                    int selected = 0;
                    for (Order.OrderGroup childCheckable : checkableGroup.getGroups()) {

                        if (childCheckable.getName().isSelected()) {
                            selected += 1;
                        }
                    }

                    int index = 0;
                    if (selected == 0) {
                        for (Order.OrderGroup childGroup : checkableGroup.getGroups()) {
                            if (index == total - 1) {
                                childGroup.getName().setSelected(true);
                            } else {
                                childGroup.getName().setSelected(false);
                            }
                            index++;
                        }
                    }

                } else {

                    checkableGroup.setSelected(true);
                }
            }
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };

        HandlerMgr.runOnMainThread(run);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Applies one checkbox change and keeps the select-all row (element 0) consistent with the
     * rest.
     */
    public void setItemChecked(Context context, int position, boolean checked) {

        if (items.get(position) instanceof ListItem) {

            ((ListItem) items.get(position)).setSelected(checked);

            // A row named with any of the four select-all strings checks or clears every row
            // instead of acting alone.
            if (context.getString(R.string.select_all).equals(((ListItem) items.get(position)).getName())
                    || context.getString(R.string.select_all_EN).equals(((ListItem) items.get(position)).getName())
                    || context.getString(R.string.select_all_county).equals(((ListItem) items.get(position)).getName())
                    || context.getString(R.string.select_all_county_EN).equals(((ListItem) items.get(position)).getName())) {

                if (checked) {
                    selectAll(context);
                }

                if (!checked) {
                    clearSelection();
                }
            }

            // The select-all row is switched when exactly size-1 elements are selected. Example:
            // five rows with all selected; unchecking row 3 leaves 0, 1, 2 and 4, which is 4 =
            // 5-1, so row 0 is cleared. Checking the last of rows 1 to 4 likewise gives 4 and
            // marks row 0.
            final List<Parcelable> selectedItems = new ArrayList<>(getSelectedItems());

            // 单个选择 全选
            if (checked && selectedItems.size() == (items.size() - 1)) {
                // Element 0 is cast to ListItem, so the list must start with the select-all row.
                ListItem listItem = ((ListItem) items.get(0));
                listItem.setSelected(true);

                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                };

                HandlerMgr.runOnMainThread(run);
            }

            // 单个取消 全选也取消
            if (!checked && selectedItems.size() == (items.size() - 1)) {
                ListItem listItem = ((ListItem) items.get(0));
                listItem.setSelected(false);

                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                };

                HandlerMgr.runOnMainThread(run);
            }
        }

        // For a group with children, the same position value indexes that group's child list, and
        // both the child and its name take the new state.
        if (items.get(position) instanceof Order.OrderGroup) {

            Order.OrderGroup orderGroup = ((Order.OrderGroup) items.get(position));

            if (orderGroup.isGroup()) {

                // 群組操作
                ((Order.OrderGroup) orderGroup.getGroups().get(position)).setSelected(checked);
                ((Order.OrderGroup) orderGroup.getGroups().get(position)).getName().setSelected(checked);
            } else {

                // 單品項操作
                orderGroup.setSelected(checked);

            }

            refreshSelectAll(position, checked);
        }
    }

    /**
     * Same size-1 rule as in setItemChecked, but element 0 is cast to OrderGroup and only row 0 is
     * refreshed. The position argument is not read.
     */
    void refreshSelectAll(int position, boolean checked) {
        final List<Parcelable> selectedItems = new ArrayList<>(getSelectedItems());

        // 单个选择 全选
        if (checked && selectedItems.size() == (items.size() - 1)) {
            Order.OrderGroup orderGroup = ((Order.OrderGroup) items.get(0));
            orderGroup.setSelected(true);

            Runnable run = new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(0);
                }
            };

            HandlerMgr.runOnMainThread(run);
        }

        // 单个取消 全选也取消
        if (!checked && selectedItems.size() == (items.size() - 1)) {
            Order.OrderGroup orderGroup = ((Order.OrderGroup) items.get(0));
            orderGroup.setSelected(false);

            Runnable run = new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(0);
                }
            };

            HandlerMgr.runOnMainThread(run);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // isFirst is true only for the last position, and the holder uses it to hide the divider.
        // Example: with 3 items, position 2 gets no divider.
        switch (getItemViewType(position)) {
            case 4: {
                boolean isFirst = (getItemCount() - 1) == position;
                bindPlainItem((ListItem) getItem(position), position, isFirst, (NotificationItemViewHolder) holder);
                break;
            }
            case 1: {
                boolean isFirst = (getItemCount() - 1) == position;
                bindItem((ListItem) getItem(position), position, isFirst, (NotificationItemViewHolder) holder);
                break;
            }
            case 2: {
                bindName((Order.OrderName) getItem(position), position, (NotificationItemViewHolder) holder);
                break;
            }
            case 3: {
                bindGroup((Order.OrderGroup) getItem(position), position, (NotificationItemViewHolder) holder);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 3 share the group layout, which may hold a nested list. Type 2 uses the
        // single-row layout, and 4 uses the mute-period layout.
        switch (viewType) {
            case 3:
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification_group, parent, false);
                return new NotificationItemViewHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification, parent, false);
                return new NotificationItemViewHolder(view);
            }
            case 4: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification_mute_period, parent, false);
                return new NotificationItemViewHolder(view);
            }
            default:
                return null;
        }
    }

    /**
     * Fields marked Nullable may be absent from some layouts; each bind method touches only the
     * views its row kind uses.
     */
    public static class NotificationItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mTitleView;

        @BindView(R.id.content)
        @Nullable
        TextView mContentView;

        @BindView(R.id.checkbox)
        @Nullable
        CheckBox mCheckbox;

        @BindView(R.id.divider)
        @Nullable
        View mDivider;

        @BindView(R.id.recycler_view)
        @Nullable
        RecyclerView mRecyclerView;

        /**
         * Taken from the item view and used for the language check and for resolving the
         * select-all strings.
         */
        Context context;

        public NotificationItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.context = itemView.getContext();
        }

        void bindGroupItem(final RecyclerView recyclerView, final NotificationAdapter adapter, final Order.OrderGroup data, final int position, final OnItemSelectedListener listener) {

            // The English or default name is shown according to CWBApp.isEnglishLanguage.
            String name = "";

            if (CWBApp.isEnglishLanguage(this.context)) {
                name = data.getName().getNameEN();
            } else {
                name = data.getName().getName();
            }

            mTitleView.setText(name);
            mDivider.setVisibility(View.GONE);

            // A group with children hides its own checkbox and lists the children in a new nested
            // adapter on every bind. The nested list holds the same OrderName objects, so its
            // checks change the flags that getSelectedItems reads on the parent.
            if (data.isGroup()) {
                mCheckbox.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setNestedScrollingEnabled(false);

                List<Order.OrderName> nameItems = new ArrayList<>();

                for (Order.OrderGroup group : data.getGroups()) {
                    nameItems.add(group.getName());
                }

                NotificationAdapter notificationAdapter = new NotificationAdapter(2, nameItems);

                notificationAdapter.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final int position, boolean checked, Parcelable args) {
                        // A change in the nested list re-runs the parent's select-all check with
                        // the child's position.
                        adapter.refreshSelectAll(position, checked);
                    }
                });

                // The nested adapter needs its own RecyclerView so bindNameItem can post through
                // it.
                notificationAdapter.setRecyclerView(mRecyclerView);

                mRecyclerView.setAdapter(notificationAdapter);

            } else {
                mCheckbox.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                // The old listener is removed before setChecked, so restoring a recycled row's
                // state does not fire the previous row's callback.
                mCheckbox.setOnCheckedChangeListener(null);
                mCheckbox.setChecked(data.isSelected());
                mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // 全選按鈕
                        if (context.getString(R.string.select_all).equals(data.getName().getName())) {

                            if (isChecked) {
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.selectAll(context);
                                    }
                                });
                            } else {

                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.clearSelection();
                                    }
                                });
                            }
                        } else {

                            if (listener != null) {
                                listener.onItemSelected(position, isChecked, data);
                            }
                        }
                    }
                });


            }
        }

        void bindNameItem(final RecyclerView recyclerView, final NotificationAdapter adapter, final Order.OrderName data, final int position, final OnItemSelectedListener listener) {

            String name = "";

            if (CWBApp.isEnglishLanguage(this.context)) {
                name = data.getNameEN();
            } else {
                name = data.getName();
            }

            mTitleView.setText(name);
            mDivider.setVisibility(View.GONE);
            // The listener is cleared first for the same recycling reason as in bindGroupItem.
            mCheckbox.setOnCheckedChangeListener(null);
            mCheckbox.setChecked(data.isSelected());
            mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Deferred with post, so selectName changes the list after the checkbox event.
                    // The listener then sees the already updated selection.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.selectName(position, isChecked, data);

                            if (listener != null) {
                                listener.onItemSelected(position, isChecked, data);
                            }
                        }
                    });
                }
            });
        }

        void bindSimpleItem(final ListItem data, final int position, boolean isLastItem, final OnItemCallback listener) {

            mTitleView.setText(data.getName());
            // An empty or missing content string is shown as blank text.
            mContentView.setText(!TextUtils.isEmpty(data.getContent()) ? data.getContent() : "");
            mDivider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);

            // The click listener does nothing, so clicks on plain rows have no effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // do nothing
                }
            });
        }

        void bindCheckableItem(final ListItem data, final int position, boolean isLastItem, final OnItemSelectedListener listener) {

            mTitleView.setText(data.getName());
            mDivider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
            mCheckbox.setOnCheckedChangeListener(null);
            mCheckbox.setChecked(data.isSelected());
            // Disabled rows cannot be toggled and show the grey checked image, which selectAll
            // arranges for all rows except the county select-all row.
            mCheckbox.setEnabled(!data.isDisabled());
            mCheckbox.setButtonDrawable(data.isDisabled() ? R.mipmap.checked_gray : R.drawable.notification_checkbox);
            mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (listener != null) {
                        listener.onItemSelected(position, isChecked, data);
                    }
                }
            });
        }
    }

    /**
     * Has no methods and is used only as bindSimpleItem's parameter type, which that method never
     * calls.
     */
    public interface OnItemCallback {
    }
}

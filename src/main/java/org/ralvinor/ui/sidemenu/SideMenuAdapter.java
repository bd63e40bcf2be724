/*
 * Feeds a two-level ExpandableListView. Groups come from a list of MenuItems, and each group's
 * children are looked up in a map keyed by that group's MenuItem. A group row shows a name, an
 * icon and an expand indicator, and a group with an empty name is drawn as a bare divider. A child
 * row shows its name and, when the item has options, either the selected option or the first two
 * options with the selected one highlighted, chosen by the item's update type. Both kinds of row
 * reuse inflated views through holders stored in the view's tag.
 */
package org.ralvinor.ui.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

import org.ralvinor.R;

public class SideMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MenuItem> groups;
    /**
     * MenuItem does not override equals or hashCode, so a group finds its children only when the
     * exact instance in groups is the map key.
     */
    private HashMap<MenuItem, List<MenuItem>> childMap;
    private LayoutInflater inflater;

    public SideMenuAdapter(Context context, List<MenuItem> groups, HashMap<MenuItem, List<MenuItem>> childMap) {
        this.context = context;
        this.groups = groups;
        this.childMap = childMap;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns null when the group has no map entry, so callers must handle a null child; a child
     * index past the end of the list still throws.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        MenuItem parent = groups.get(groupPosition);
        MenuItem child = null;

        if (null != parent && null != childMap.get(parent)) {
            child = childMap.get(parent).get(childPosition);
        }

        return child;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions serve as ids, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        // A row is inflated only when no recycled view is offered; for a recycled view the holder
        // is read back from its tag, so findViewById runs once per row view.
        if (null == convertView) {
            holder = new ChildViewHolder();

            convertView = inflater.inflate(R.layout.list_item, null);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.option = (TextView) convertView.findViewById(R.id.option);
            holder.option2 = (TextView) convertView.findViewById(R.id.option2);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        MenuItem child = (MenuItem) getChild(groupPosition, childPosition);

        if (null != child) {
            holder.title.setText(child.getName());

            // The option views show only when the item has at least one option; otherwise both are
            // hidden.
            if (null != child.getOptions() && child.getOptions().size() > 0) {
                holder.option.setVisibility(View.VISIBLE);

                // For update types other than 1 and 2, the first option view is made visible but
                // no new text or colour is set.
                switch (child.getUpdateType()) {
                    // shows the selected option only
                    case 1:
                        // A null or empty selection is shown as an empty string.
                        String selectedOption2 = "";

                        if (!TextUtils.isEmpty(child.getSelectedOption())) {
                            selectedOption2 = child.getSelectedOption();
                        }

                        // setText is called only when the text differs from what the row already
                        // shows.
                        if (TextUtils.isEmpty(holder.option.getText()) || !holder.option.getText().toString().equals(selectedOption2)) {
                            holder.option.setText(selectedOption2);
                        }

                        holder.option2.setVisibility(View.GONE);

                        break;
                    // shows the first two options, highlighting the selected one
                    case 2:
                        // The highlight colour marks the selected option, and unselected options
                        // are drawn black.
                        int color = ContextCompat.getColor(context, R.color.colorHighlight);

                        String option = "";

                        if (!TextUtils.isEmpty(child.getOptions().get(0))) {
                            option = child.getOptions().get(0);
                        }

                        if (TextUtils.isEmpty(holder.option.getText()) || !holder.option.getText().toString().equals(option)) {
                            holder.option.setText(option);
                        }

                        // With options [A, B] and selection B, A is drawn black and B in the
                        // highlight colour.
                        holder.option.setTextColor(child.getOptions().get(0).equals(child.getSelectedOption()) ? color : Color.BLACK);

                        // A second option view appears only with two or more options; options
                        // after the second are never displayed.
                        if (child.getOptions().size() >= 2) {
                            String option2 = "";

                            if (!TextUtils.isEmpty(child.getOptions().get(1))) {
                                option2 = child.getOptions().get(1);
                            }

                            if (TextUtils.isEmpty(holder.option2.getText()) || !holder.option2.getText().toString().equals(option2)) {
                                holder.option2.setText(option2);
                            }

                            holder.option2.setTextColor(child.getOptions().get(1).equals(child.getSelectedOption()) ? color : Color.BLACK);

                            holder.option2.setVisibility(View.VISIBLE);
                        } else {
                            holder.option2.setVisibility(View.GONE);
                        }

                        break;
                }
            } else {
                holder.option.setVisibility(View.GONE);
                holder.option2.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;

        // Returns 0 for a null map, a null group list, a null group or a group with no map entry;
        // an out-of-range position still throws from groups.get.
        if (null != childMap && null != groups && null != groups.get(groupPosition) && null != childMap.get(groups.get(groupPosition))) {
            count = childMap.get(groups.get(groupPosition)).size();
        }

        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null != groups ? groups.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return null != groups ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // getGroup returns null when the group list itself is null, and every use of group below
        // checks for that.
        MenuItem group = (MenuItem) getGroup(groupPosition);

        if (null == convertView) {
            holder = new GroupViewHolder();

            convertView = inflater.inflate(R.layout.list_group, null);

            holder.container = (View) convertView.findViewById(R.id.container);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.indicator = (View) convertView.findViewById(R.id.indicator);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if (null != group) {
            holder.title.setText(group.getName());
            holder.icon.setImageResource(group.getIcon());
        }

        // An empty name turns the row into a divider: a plain divider-colour background with no
        // title and no icon, while named rows get the selectable background.
        holder.container.setBackgroundResource(
                null != group && group.isNameEmpty() ?
                        R.color.colorSideMenuDivider : R.drawable.list_item_selector);

        // The indicator reads the MenuItem's own childItems, while getChildrenCount reads
        // childMap; the two are separate sources.
        holder.indicator.setVisibility(
                null != group && group.hasChildItems() ?
                        View.VISIBLE : View.GONE);

        holder.title.setVisibility(
                null != group && !group.isNameEmpty() ?
                        View.VISIBLE : View.GONE);

        holder.icon.setVisibility(
                null != group && !group.isNameEmpty() ?
                        View.VISIBLE : View.GONE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Child-row views cached in the row's tag.
     */
    public static class ChildViewHolder {
        public TextView title;
        public TextView option;
        public TextView option2;
    }

    /**
     * Group-row views cached in the row's tag.
     */
    public static class GroupViewHolder {
        public View container;
        public TextView title;
        public ImageView icon;
        public View indicator;
    }
}

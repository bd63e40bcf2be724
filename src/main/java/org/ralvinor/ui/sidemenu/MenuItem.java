/*
 * Holds one side-menu entry: its SideMenu id, display name, icon resource, optional child items,
 * and a list of options with the one currently selected. Options and the selected option are set
 * after construction, and getNextOption and getNextOptionIndex read them to cycle through the
 * choices. updateType is an integer that SideMenuAdapter reads to decide how the options are
 * shown.
 */
package org.ralvinor.ui.sidemenu;

import android.text.TextUtils;

import java.util.List;

public class MenuItem {

    private SideMenu menu;
    private String name;
    private List<MenuItem> childItems;
    private int icon;
    private List<String> options;
    private String selectedOption;
    private int updateType;

    public MenuItem() {
    }

    public MenuItem(SideMenu menu, String name) {
        // A name-only entry gets an icon of -1 and no child list.
        this(menu, name, -1, null);
    }

    public MenuItem(SideMenu menu, String name, int icon) {
        this(menu, name, icon, null);
    }

    public MenuItem(
            SideMenu menu,
            String name,
            int icon,
            List<MenuItem> childItems) {
        this.menu = menu;
        this.name = name;
        this.icon = icon;
        this.childItems = childItems;
    }

    public MenuItem(SideMenu menu) {
        this.menu = menu;
    }

    public List<MenuItem> getChildItems() {
        return childItems;
    }

    public int getIcon() {
        return icon;
    }

    public SideMenu getMenu() {
        return menu;
    }

    public String getName() {
        return name;
    }

    /**
     * Finds the selected option in the list and returns the one after it, wrapping to the start.
     * With options [A, B, C], selection B gives index 1, then 2, and returns C; selection C gives
     * 3 % 3 = 0 and returns A; a selection that is null or not in the list leaves -1, which
     * becomes 0 and returns A. options must be non-null, and an empty list makes the modulo divide
     * by zero and throw ArithmeticException.
     */
    public String getNextOption() {

        int index = -1;

        for (int i = 0; i < getOptions().size(); i ++) {
            if (getOptions().get(i).equals(getSelectedOption())) {
                index = i;
                break;
            }
        }

        index ++;
        index = index % getOptions().size();

        if (-1 != index) {
            return getOptions().get(index);
        } else {
            return null;
        }
    }

    /**
     * Uses the same search and wrap as getNextOption but returns the position, e.g. 0 when the
     * last option or an unknown one is selected.
     */
    public int getNextOptionIndex() {
        int index = -1;

        for (int i = 0; i < getOptions().size(); i ++) {
            if (getOptions().get(i).equals(getSelectedOption())) {
                index = i;
                break;
            }
        }

        index ++;
        index = index % getOptions().size();

        if (-1 != index) {
            String option = getOptions().get(index);
        }

        return index;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public int getUpdateType() {
        return updateType;
    }

    /**
     * True only for a non-null, non-empty child list.
     */
    public boolean hasChildItems() {
        return null != childItems && childItems.size() > 0;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty; SideMenuAdapter draws a group with an
     * empty name as a divider.
     */
    public boolean isNameEmpty() {
        return TextUtils.isEmpty(name);
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MenuItem{");
        builder.append("id=");
        builder.append(menu);
        builder.append(", name=");
        builder.append("\'" + name + "\'");
        builder.append(", childItems=");
        builder.append(childItems);
        builder.append(", icon=");
        builder.append(icon);
        builder.append(", options=");
        builder.append(options);
        builder.append(", selectedOption=");
        builder.append("\'" + selectedOption + "\'");
        builder.append(", updateType=");
        builder.append(updateType);
        builder.append("}");
        return builder.toString();
    }
}

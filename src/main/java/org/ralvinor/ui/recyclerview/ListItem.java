/*
 * A mutable row model that is stored two ways: as a JSON array in SecurePrefs through loadItems
 * and saveItems, and in a Parcel through writeToParcel and the Parcel constructor. The alias
 * setters write the same fields as the plain ones. A reorder list reads its saved rows, changes
 * their flags or order, and writes the whole list back.
 */
package org.ralvinor.ui.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.ralvinor.util.SecurePrefs;

/**
 * Row of the generic lists. Title is another name for name, English title for English name, url
 * for link and icon resource id for icon. The int value is a code or, in the reorder lists, the
 * section's layout resource id; a String value is kept as the content (the mute-period time
 * pickers write the content and the caller reads it back as the value).
 */
public class ListItem implements Parcelable {
    private String name;
    private String nameEN;
    private String content;
    private String link;
    private int value;
    private int icon;
    /**
     * Has no getter here; it reaches only the JSON and the Parcel.
     */
    private int order;
    private boolean selected;
    /**
     * Starts true, so a row is editable unless set otherwise; Gson writes every boolean, so a
     * saved false reads back as false.
     */
    private boolean editable = true;
    private boolean edit;
    private boolean disabled;
    private boolean showIndicator;

    public ListItem() {
    }

    public ListItem(String name) {
        this.name = name;
    }

    public ListItem(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public ListItem(String name, int value, String content) {
        this(name, value);
        this.content = content;
    }

    /**
     * Icon comes before value here: new ListItem("Rain", iconRes, 3) sets icon to iconRes and
     * value to 3, whereas the (String, int, String) form takes value then content.
     */
    public ListItem(String name, int icon, int value) {
        this(name, value);
        this.icon = icon;
    }

    public ListItem(String name, int icon, int value, boolean showIndicator) {
        this(name, icon, value);
        this.showIndicator = showIndicator;
    }

    /**
     * The order saved by saveItems under prefKey; empty when nothing was saved.
     */
    public static List<ListItem> loadItems(Context context, String prefKey) {
        // A new list on each call, so the caller can reorder or edit it without touching the
        // stored copy until saveItems runs.
        LinkedList<ListItem> items = new LinkedList<>();
        if (SecurePrefs.hasValue(context, prefKey)) {
            String jsonString = SecurePrefs.getPlainString(context, prefKey);
            // Gson fills each element from the saved JSON; a stored string that is not a JSON
            // array of rows makes fromJson throw.
            items.addAll(Arrays.asList(new Gson().fromJson(jsonString, ListItem[].class)));
        }
        return items;
    }

    public static void saveItems(Activity activity, String prefKey, LinkedList<ListItem> items) {
        // The whole list replaces whatever was under prefKey. With no @SerializedName, the field
        // names are the JSON keys, so renaming a field loses that value from saved lists.
        SecurePrefs.putValue(activity, prefKey, new Gson().toJson(items));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setEnglishTitle(String englishTitle) {
        this.nameEN = englishTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return link;
    }

    public void setUrl(String url) {
        this.link = url;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Despite its name, this sets content; getValue still returns the int value.
     */
    public void setValue(String value) {
        this.content = value;
    }

    public void setLayoutResId(int layoutResId) {
        this.value = layoutResId;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconResId(int iconResId) {
        this.icon = iconResId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Writes the same flag as setDisabled.
     */
    public void setLocked(boolean locked) {
        this.disabled = locked;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor's read order.
        dest.writeString(this.name);
        dest.writeString(this.nameEN);
        dest.writeString(this.content);
        dest.writeString(this.link);
        dest.writeInt(this.value);
        dest.writeInt(this.icon);
        dest.writeInt(this.order);
        // The five flags go out as one array in this order, and the constructor reads them back by
        // index 0 to 4.
        dest.writeBooleanArray(new boolean[]{selected, editable, edit, disabled, showIndicator});
    }

    protected ListItem(Parcel in) {
        this.name = in.readString();
        this.nameEN = in.readString();
        this.content = in.readString();
        this.link = in.readString();
        this.value = in.readInt();
        this.icon = in.readInt();
        this.order = in.readInt();
        // Positions must match the write order: for example, flags[3] is disabled, and a changed
        // order would swap flags between fields.
        boolean[] flags = in.createBooleanArray();
        this.selected = flags[0];
        this.editable = flags[1];
        this.edit = flags[2];
        this.disabled = flags[3];
        this.showIndicator = flags[4];
    }

    public static final Parcelable.Creator<ListItem> CREATOR = new Parcelable.Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel source) {
            return new ListItem(source);
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };
}

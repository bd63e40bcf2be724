/*
 * Models a Gson-mapped tree of named groups. A Response wraps a Result, whose Data holds three
 * Order trees under "Overall", "Regional" and "Watershed". Each Order has an OrderName and a list
 * of OrderGroup, and an OrderGroup may hold child OrderGroup entries under "GroupItem", so the
 * JSON sets the depth. OrderGroup and OrderName also carry an isSelected flag with no
 * @SerializedName, which Gson still writes and reads under its field name and which is parcelled
 * too. Data.save and Data.load persist the whole Data as JSON under "fcm_order" in SecurePrefs.
 */
package org.ralvinor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.SecurePrefs;

/**
 * The name field has no getter; it moves only through Gson and the parcel.
 */
public class Order implements Parcelable {

    @SerializedName("Name")
    private OrderName name;

    @SerializedName("Item")
    private List<OrderGroup> groups;

    public Order() {
    }

    public List<OrderGroup> getGroups() {
        return groups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList records a null list as null, and createTypedArrayList in the Parcel
     * constructor turns it back into null, so null and empty group lists stay distinct after a
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.name, flags);
        dest.writeTypedList(this.groups);
    }

    protected Order(Parcel in) {
        this.name = in.readParcelable(OrderName.class.getClassLoader());
        this.groups = in.createTypedArrayList(OrderGroup.CREATOR);
    }

    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * Fixes CWBResponse3's type argument to Result, so the response has a concrete class.
     */
    public static class Response extends CWBResponse3<Result> {

    }

    public static class Result implements Parcelable {

        @SerializedName("Data")
        private Data data;

        public Result() {
        }

        public Data getData() {
            return data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.data, flags);
        }

        protected Result(Parcel in) {
            this.data = in.readParcelable(Data.class.getClassLoader());
        }

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                return new Result(source);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    public static class Data implements Parcelable {

        @SerializedName("Overall")
        private Order overall;

        @SerializedName("Regional")
        private Order regional;

        @SerializedName("Watershed")
        private Order watershed;

        public Data() {
        }

        /**
         * Returns null when nothing is stored under "fcm_order"; otherwise it returns whatever
         * GsonMapper.fromJson gives for the stored text. The key must match the one save writes.
         */
        public static Data load(Context context) {
            if (SecurePrefs.hasValue(context, "fcm_order")) {
                Gson gson = new Gson();
                String jsonString = SecurePrefs.getPlainString(context, "fcm_order");
                return GsonMapper.fromJson(gson, jsonString, Data.class);
            }
            return null;
        }

        public Order getOverall() {
            return overall;
        }

        public Order getRegional() {
            return regional;
        }

        public Order getWatershed() {
            return watershed;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Serializes this whole Data, nested groups and isSelected flags included, and overwrites
         * the earlier value under the key, so selection changes persist only once save is called.
         */
        public void save(Context context) {
            SecurePrefs.putValue(context, "fcm_order", new Gson().toJson(this));
        }

        /**
         * Writes overall, regional and watershed in that fixed sequence, which the Parcel
         * constructor reads in the same sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.overall, flags);
            dest.writeParcelable(this.regional, flags);
            dest.writeParcelable(this.watershed, flags);
        }

        protected Data(Parcel in) {
            this.overall = in.readParcelable(Order.class.getClassLoader());
            this.regional = in.readParcelable(Order.class.getClassLoader());
            this.watershed = in.readParcelable(Order.class.getClassLoader());
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    /**
     * One node of an order tree, with an optional warnId, a groupId and child groups. isGroup
     * comes from the JSON or from setGroup; it is not derived from whether groups is present.
     */
    public static class OrderGroup implements Parcelable {

        @SerializedName("WarnID")
        private String warnId;

        @SerializedName("isGroup")
        private boolean isGroup;

        @SerializedName("GroupID")
        private String groupId;

        @SerializedName("Name")
        private OrderName name;

        @SerializedName("GroupItem")
        private List<OrderGroup> groups;

        /**
         * Local state not named in the JSON mapping, yet Gson writes it as "isSelected" on save
         * and reads it back. It is false on any object built from JSON that lacks that key.
         */
        private boolean isSelected;

        public OrderGroup() {
        }

        public OrderGroup(OrderName name) {
            this.name = name;
        }

        public List<OrderGroup> getGroups() {
            return groups;
        }

        public OrderName getName() {
            return name;
        }

        public String getWarnId() {
            return warnId;
        }

        /**
         * True only when warnId is neither null nor empty.
         */
        public boolean hasWarnId() {
            return !TextUtils.isEmpty(warnId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public boolean isGroup() {
            return isGroup;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setGroup(boolean group) {
            isGroup = group;
        }

        public void setName(OrderName name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setWarnId(String warnId) {
            this.warnId = warnId;
        }

        /**
         * Each boolean goes out as one byte, 1 or 0, and the Parcel constructor treats any
         * non-zero byte as true. Child groups are written recursively through the same CREATOR, so
         * recursion depth follows tree depth.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.warnId);
            dest.writeByte(this.isGroup ? (byte) 1 : (byte) 0);
            dest.writeString(this.groupId);
            dest.writeParcelable(this.name, flags);
            dest.writeTypedList(this.groups);
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        }

        protected OrderGroup(Parcel in) {
            this.warnId = in.readString();
            this.isGroup = in.readByte() != 0;
            this.groupId = in.readString();
            this.name = in.readParcelable(OrderName.class.getClassLoader());
            this.groups = in.createTypedArrayList(OrderGroup.CREATOR);
            this.isSelected = in.readByte() != 0;
        }

        public static final Creator<OrderGroup> CREATOR = new Creator<OrderGroup>() {
            @Override
            public OrderGroup createFromParcel(Parcel source) {
                return new OrderGroup(source);
            }

            @Override
            public OrderGroup[] newArray(int size) {
                return new OrderGroup[size];
            }
        };
    }

    /**
     * A name pair read from keys "C" and "E" into name and nameEN, plus its own isSelected flag,
     * separate from the one on OrderGroup.
     */
    public static class OrderName implements Parcelable {

        @SerializedName("C")
        private String name;

        @SerializedName("E")
        private String nameEN;

        private boolean isSelected;

        public OrderName() {
        }

        public OrderName(String name, String nameEN) {
            this.name = name;
            this.nameEN = nameEN;
        }

        public String getName() {
            return name;
        }

        public String getNameEN() {
            return nameEN;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes name, nameEN and the flag byte, which the Parcel constructor reads back in that
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.nameEN);
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        }

        protected OrderName(Parcel in) {
            this.name = in.readString();
            this.nameEN = in.readString();
            this.isSelected = in.readByte() != 0;
        }

        public static final Creator<OrderName> CREATOR = new Creator<OrderName>() {
            @Override
            public OrderName createFromParcel(Parcel source) {
                return new OrderName(source);
            }

            @Override
            public OrderName[] newArray(int size) {
                return new OrderName[size];
            }
        };
    }
}

/*
 * Represents one line of an order: the item reference, name, description, quantity and unit price,
 * plus lists of excludes, extras and selectables, and an item status and type. Gson fills it from
 * JSON under alternate key names. It round-trips through a Parcel: the price goes as a
 * Serializable, the three lists go through their element CREATORs, and the two enums go as
 * ordinals with -1 for null. Order uses the type to split sold items from returned ones.
 * getFinalQuantity nets returns against a sale by matching the item id and customizations.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;
import com.evrorex.smarespartner.utilities.Utilities;

import java.math.BigDecimal;
import java.util.List;

public class OrderItem implements Parcelable {
    // id is user's item id; itemId is item's id
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }

        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }
    };
    @SerializedName(value = "customerItemId", alternate = "id")
    private String id;
    @SerializedName(value = "itemId")
    private String itemId;
    @SerializedName(value = "item", alternate = "itemName")
    private String itemName;
    @SerializedName(value = "itemDescription")
    private String itemDescription;
    /**
     * Accepts either "count" or "quantity" from JSON.
     */
    @SerializedName(value = "count", alternate = "quantity")
    private int quantity;
    @SerializedName(value = "price")
    private BigDecimal price;
    @SerializedName(value = "excludes")
    private List<Exclude> excludes;
    @SerializedName(value = "Extras", alternate = "extras")
    private List<Extra> extras;
    @SerializedName(value = "options", alternate = "selectables")
    private List<Selectable> selectables;
    @SerializedName(value = "status", alternate = "itemStatus")
    private OrderItemStatus itemStatus;
    @SerializedName(value = "type", alternate = "itemType")
    private OrderItemType itemType;

    public OrderItem() {
    }

    protected OrderItem(Parcel in) {
        id = in.readString();
        itemId = in.readString();
        itemName = in.readString();
        itemDescription = in.readString();
        quantity = in.readInt();
        price = (BigDecimal) in.readSerializable();
        // The three lists come back in the order they were written, and a list written as null
        // reads back as null.
        excludes = in.createTypedArrayList(Exclude.CREATOR);
        extras = in.createTypedArrayList(Extra.CREATOR);
        selectables = in.createTypedArrayList(Selectable.CREATOR);
        int tmpItemStatus = in.readInt();
        // -1 means null, and any other value indexes the enum's values(). The constant order of
        // OrderItemStatus and OrderItemType must therefore stay the same between writing and
        // reading.
        itemStatus = tmpItemStatus == -1 ? null : OrderItemStatus.values()[tmpItemStatus];
        int tmpItemType = in.readInt();
        itemType = tmpItemType == -1 ? null : OrderItemType.values()[tmpItemType];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (!(obj instanceof OrderItem))
            return false;

        final OrderItem other = (OrderItem) obj;

        // Equality covers all eleven fields, and hashCode appends the same fields in the same
        // order.
        return new EqualsBuilder()
                .append(itemId, other.itemId)
                .append(id, other.id)
                .append(itemName, other.itemName)
                .append(itemDescription, other.itemDescription)
                .append(quantity, other.quantity)
                .append(price, other.price)
                .append(excludes, other.excludes)
                .append(extras, other.extras)
                .append(selectables, other.selectables)
                .append(itemStatus, other.itemStatus)
                .append(itemType, other.itemType)
                .isEquals();
    }

    public List<Exclude> getExcludes() {
        return excludes;
    }

    public List<Extra> getExtras() {
        return extras;
    }

    /**
     * Starts from this item's quantity and subtracts the quantity of each RETURN entry in
     * historyItems that has the same itemId, excludes, extras and selectables. The item's own id,
     * name, price and status play no part in the match. A null or empty list returns the quantity
     * unchanged. Example: a quantity of 5 with matching returns of 2 and 1 gives 2, and returns
     * that exceed the quantity give a negative result.
     */
    public int getFinalQuantity(List<OrderItem> historyItems) {
        int result = getQuantity();

        if (Utilities.isNullOrEmpty(historyItems))
            return result;

        for (OrderItem historyItem : historyItems)
            if (historyItem.itemType == OrderItemType.RETURN)
                if (new EqualsBuilder()
                        .append(itemId, historyItem.itemId)
                        .append(excludes, historyItem.excludes)
                        .append(extras, historyItem.extras)
                        .append(selectables, historyItem.selectables)
                        .isEquals())
                    result -= historyItem.getQuantity();

        return result;
    }

    public String getId() {
        return id;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public OrderItemStatus getItemStatus() {
        return itemStatus;
    }

    public OrderItemType getItemType() {
        return itemType;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public List<Selectable> getSelectables() {
        return selectables;
    }

    /**
     * Unit price times quantity, e.g. 2.50 x 3 = 7.50. The result keeps the price's scale, and a
     * null price throws.
     */
    public BigDecimal getTotalPrice() {
        return getPrice().multiply(BigDecimal.valueOf(getQuantity()));
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(itemId)
                .append(id)
                .append(itemName)
                .append(itemDescription)
                .append(quantity)
                .append(price)
                .append(excludes)
                .append(extras)
                .append(selectables)
                .append(itemStatus)
                .append(itemType)
                .toHashCode();
    }

    @Override
    public String toString() {
        // Shows just the item name, which is null if none was set.
        return itemName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence defines the Parcel layout and must stay in step with the reads in the
        // Parcel constructor.
        dest.writeString(id);
        dest.writeString(itemId);
        dest.writeString(itemName);
        dest.writeString(itemDescription);
        dest.writeInt(quantity);
        dest.writeSerializable(price);
        dest.writeTypedList(excludes);
        dest.writeTypedList(extras);
        dest.writeTypedList(selectables);
        dest.writeInt(itemStatus == null ? -1 : itemStatus.ordinal());
        dest.writeInt(itemType == null ? -1 : itemType.ordinal());
    }
}

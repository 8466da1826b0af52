/*
 * Models one customer order as received from the server: service and place details, a creation
 * timestamp, status, line items, the user's language, status history and a receipt counter. Gson
 * fills it from JSON and accepts alternate key names. It round-trips through a Parcel, with the
 * nested OrderItem and HistoryRecord lists written through their own CREATORs and the status
 * stored as an ordinal. Helper methods derive views on demand: the parsed creation Date, the sold
 * and returned subsets of items, and a padded serial-number label. The status is the only field
 * with a setter.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Order implements Parcelable {
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }

        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }
    };
    @SerializedName(value = "id")
    private String id;
    /**
     * Each field in this block is read from its first key or from the alternate key, and Gson
     * writes the first key when serializing.
     */
    @SerializedName(value = "operationName", alternate = "serviceName")
    private String serviceName;
    @SerializedName(value = "operationDescription", alternate = "serviceDescription")
    private String serviceDescription;
    @SerializedName(value = "locationId", alternate = "placeId")
    private String placeId;
    @SerializedName(value = "locationName", alternate = "placeName")
    private String placeName;
    @SerializedName(value = "locationDescription", alternate = "placeDescription")
    private String placeDescription;
    @SerializedName(value = "createdAt")
    private String createdAt;
    @SerializedName(value = "status", alternate = "orderStatus")
    private OrderStatus orderStatus;
    @SerializedName(value = "items")
    private List<OrderItem> items;
    @SerializedName(value = "language", alternate = "userLanguage")
    private String userLanguage;
    /**
     * Both the capitalised "History" key and the lowercase "history" key are accepted.
     */
    @SerializedName(value = "History", alternate = "history")
    private List<HistoryRecord> history;
    /**
     * getSerialNumber treats zero as no counter.
     */
    @SerializedName(value = "receiptCounter", alternate = "serialNumber")
    private int serialNumber;

    public Order() {
    }

    protected Order(Parcel in) {
        id = in.readString();
        serviceName = in.readString();
        serviceDescription = in.readString();
        placeId = in.readString();
        placeName = in.readString();
        placeDescription = in.readString();
        createdAt = in.readString();
        // -1 stands for a null status. Any other int is an index into OrderStatus.values(),
        // matching the ordinal written in writeToParcel.
        int tmpOrderStatus = in.readInt();
        orderStatus = tmpOrderStatus == -1 ? null : OrderStatus.values()[tmpOrderStatus];
        items = in.createTypedArrayList(OrderItem.CREATOR);
        userLanguage = in.readString();
        history = in.createTypedArrayList(HistoryRecord.CREATOR);
        serialNumber = in.readInt();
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
        if (!(obj instanceof Order))
            return false;

        final Order other = (Order) obj;

        // All twelve fields take part in equality.
        return new EqualsBuilder()
                .append(id, other.id)
                .append(serviceName, other.serviceName)
                .append(serviceDescription, other.serviceDescription)
                .append(placeId, other.placeId)
                .append(placeName, other.placeName)
                .append(placeDescription, other.placeDescription)
                .append(createdAt, other.createdAt)
                .append(orderStatus, other.orderStatus)
                .append(items, other.items)
                .append(userLanguage, other.userLanguage)
                .append(history, other.history)
                .append(serialNumber, other.serialNumber)
                .isEquals();
    }

    public Date getCreateAtDate() {
        // This pattern has no fractional-seconds part. The text is parsed as UTC, and a
        // ParseException is reported and turned into a null return.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            return formatter.parse(getCreatedAt());
        } catch (ParseException pEx) {
            ExceptionUtilities.reportException(pEx);
            return null;
        }
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<HistoryRecord> getHistory() {
        return history;
    }

    public String getId() {
        return id;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public String getPlaceDescription() {
        return placeDescription;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    /**
     * Scans getItems() and keeps the entries whose type is RETURN, preserving their order. items
     * must be non-null, or the loop throws.
     */
    public List<OrderItem> getReturnedItems() {
        List<OrderItem> result = new ArrayList<>();

        for (OrderItem item : getItems())
            if (item.getItemType() == OrderItemType.RETURN)
                result.add(item);

        return result;
    }

    /**
     * Formats the counter with at least three digits after a hash: 7 gives "#007", 42 gives "#042"
     * and 1234 gives "#1234". A zero counter gives an empty string. Locale.US keeps the digits
     * ASCII whatever the device locale is.
     */
    public String getSerialNumber() {
        if (serialNumber == 0)
            return "";

        return String.format(Locale.US, "#%03d", serialNumber);
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Counterpart of getReturnedItems that keeps SALE entries. Items with any other type, or with
     * a null type, appear in neither list.
     */
    public List<OrderItem> getSoldItems() {
        List<OrderItem> result = new ArrayList<>();

        for (OrderItem item : getItems())
            if (item.getItemType() == OrderItemType.SALE)
                result.add(item);

        return result;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(serviceName)
                .append(serviceDescription)
                .append(placeId)
                .append(placeName)
                .append(placeDescription)
                .append(createdAt)
                .append(orderStatus)
                .append(items)
                .append(userLanguage)
                .append(userLanguage)
                .append(serialNumber)
                .toHashCode();
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public String toString() {
        // Shows the place name followed by the service name, or by "Items" when there is no
        // service name, e.g. "Terrace, Items".
        return String.format("%s, %s", placeName, serviceName == null ? "Items" : serviceName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the Parcel layout and must match the reads in the Parcel
        // constructor, field for field.
        dest.writeString(id);
        dest.writeString(serviceName);
        dest.writeString(serviceDescription);
        dest.writeString(placeId);
        dest.writeString(placeName);
        dest.writeString(placeDescription);
        dest.writeString(createdAt);
        dest.writeInt(orderStatus == null ? -1 : orderStatus.ordinal());
        dest.writeTypedList(items);
        dest.writeString(userLanguage);
        dest.writeTypedList(history);
        dest.writeInt(serialNumber);
    }
}

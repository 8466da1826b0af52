/*
 * Holds a page of orders for a monitoring query: a total count, a remaining count and the order
 * list, read from "items" or "orders". Instances round-trip through a Parcel as two ints followed
 * by a typed list of Order, and the constructor must read them in that order. Equality compares
 * the counts and the lists, whose elements are compared through Order.equals. hashCode uses the
 * same three fields.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrorex.smarespartner.utilities.HashCodeBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MonitorQueryResult implements Parcelable {
    public static final Creator<MonitorQueryResult> CREATOR = new Creator<MonitorQueryResult>() {
        @Override
        public MonitorQueryResult[] newArray(int size) {
            return new MonitorQueryResult[size];
        }

        @Override
        public MonitorQueryResult createFromParcel(Parcel in) {
            return new MonitorQueryResult(in);
        }
    };
    @SerializedName(value = "totalCount")
    private int totalCount;
    @SerializedName(value = "remaining")
    private int remaining;
    @SerializedName(value = "items", alternate = "orders")
    private List<Order> orders;

    public MonitorQueryResult() {
    }

    protected MonitorQueryResult(Parcel in) {
        totalCount = in.readInt();
        remaining = in.readInt();
        orders = in.createTypedArrayList(Order.CREATOR);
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
        if (!(obj instanceof MonitorQueryResult))
            return false;

        final MonitorQueryResult other = (MonitorQueryResult) obj;

        // Both counts must match. The lists are equal when both are null, or when List.equals
        // finds equal Order elements in the same positions.
        return totalCount == other.totalCount && remaining == other.remaining
                && (getOrders() == null ? other.getOrders() == null : getOrders().equals(other.getOrders()));
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares.
        return new HashCodeBuilder().append(totalCount).append(remaining).append(orders).toHashCode();
    }

    public List<Order> getOrders() {
        return orders;
    }

    public int getRemaining() {
        return remaining;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeInt(remaining);
        dest.writeTypedList(orders);
    }
}

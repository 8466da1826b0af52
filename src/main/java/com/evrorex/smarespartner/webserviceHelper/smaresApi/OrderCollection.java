/*
 * Carries one page of orders from a JSON response: the total count, the remaining count and the
 * order list, read from "items" or "orders". It is parcelled as two ints followed by a typed Order
 * list. The Parcel constructor reads them back in that same order. Without an equals override, two
 * collections are equal only when they are the same instance.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderCollection implements Parcelable {
    public static final Creator<OrderCollection> CREATOR = new Creator<OrderCollection>() {
        @Override
        public OrderCollection[] newArray(int size) {
            return new OrderCollection[size];
        }

        @Override
        public OrderCollection createFromParcel(Parcel in) {
            return new OrderCollection(in);
        }
    };
    @SerializedName(value = "totalCount")
    private int totalCount;
    @SerializedName(value = "remaining")
    private int remaining;
    @SerializedName(value = "items", alternate = "orders")
    private List<Order> orders;

    public OrderCollection() {
    }

    protected OrderCollection(Parcel in) {
        totalCount = in.readInt();
        remaining = in.readInt();
        // Order.CREATOR rebuilds each element, so every Order in the list is parcelled in full,
        // including its items and history.
        orders = in.createTypedArrayList(Order.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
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

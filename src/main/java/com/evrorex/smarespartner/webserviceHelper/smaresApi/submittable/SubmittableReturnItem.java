package com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * One returned line of an existing order: the order item id, how many are returned, and the unit
 * price. Sent as "CustomerItemId" and "ReturnCount". The price uses the field name "unitPrice".
 */
public class SubmittableReturnItem implements Parcelable{

    // region Parcelable
    protected SubmittableReturnItem(Parcel in){
        // The parcel order is id, quantity, price, not the field declaration order. It must match
        // writeToParcel.
        setOrderItemId(in.readString());
        setReturnedQuantity(in.readInt());
        setUnitPrice((BigDecimal) in.readSerializable());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        // Keep in step with the Parcel constructor: id, returned quantity, then unit price.
        dest.writeString(getOrderItemId());
        dest.writeInt(getReturnedQuantity());
        dest.writeSerializable(getUnitPrice());
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public static final Creator<SubmittableReturnItem> CREATOR = new Creator<SubmittableReturnItem>(){
        @Override
        public SubmittableReturnItem createFromParcel(Parcel in){
            return new SubmittableReturnItem(in);
        }

        @Override
        public SubmittableReturnItem[] newArray(int size){
            return new SubmittableReturnItem[size];
        }
    };

    // endregion

    // region Fields

    /** The id of an item in this request. */
    @SerializedName(value = "CustomerItemId", alternate = {"orderItemId"})
    private String orderItemId;

    /** The single item price of this instance. */
    @Expose
    private BigDecimal unitPrice;

    /** The count of this item in the whole request that is returned. */
    @SerializedName(value = "ReturnCount", alternate = {"returnedQuantity"})
    private int returnedQuantity;

    // endregion: Fields

    // region Constructors

    public SubmittableReturnItem(){
    }

    // endregion: Constructors

    // region Getter/Setter

    /** The id of an item in this request. */
    public String getOrderItemId(){
        return orderItemId;
    }

    /** The single item price of this instance. */
    public BigDecimal getUnitPrice(){
        return unitPrice;
    }

    /** The count of this item in the whole request that is returned. */
    public int getReturnedQuantity(){
        return returnedQuantity;
    }

    /** The id of an item in this request. */
    public void setOrderItemId(String orderItemId){
        this.orderItemId = orderItemId;
    }

    /** The single item price of this instance. */
    public void setUnitPrice(BigDecimal unitPrice){
        this.unitPrice = unitPrice;
    }

    /** The count of this item in the whole request that is returned. */
    public void setReturnedQuantity(int returnedQuantity){
        this.returnedQuantity = returnedQuantity;
    }

    // endregion: Getter/Setter

    // region Utilities

    /** The total return amount for this instance. */
    public BigDecimal getTotal(){
        // Unit price times returned count. For example, 4.50 × 2 = 9.00, and a count of 0 gives
        // zero.
        return getUnitPrice().multiply(BigDecimal.valueOf(getReturnedQuantity()));
    }

    // endregion: Utilities
}

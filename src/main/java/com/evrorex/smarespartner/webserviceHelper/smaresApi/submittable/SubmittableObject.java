package com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;
import com.evrorex.smarespartner.utilities.Utilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Order submission body with order, location and operation ids, notes, and items. Sent as
 * "RequestId", "LocationId", "OperationId", "Notes" and "Items". The lowercase names are accepted
 * when reading.
 */
public class SubmittableObject implements Parcelable{

    // region Parcelable
    protected SubmittableObject(Parcel in){
        // Read order must match writeToParcel. Items are read last, each through
        // SubmittableItem.CREATOR, which also restores their nested lists.
        setOrderId(in.readString());
        setPlaceId(in.readString());
        setServiceId(in.readString());
        setNotes(in.readString());
        setItems(in.createTypedArrayList(SubmittableItem.CREATOR));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(getOrderId());
        dest.writeString(getPlaceId());
        dest.writeString(getServiceId());
        dest.writeString(getNotes());
        dest.writeTypedList(getItems());
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public static final Creator<SubmittableObject> CREATOR = new Creator<SubmittableObject>(){
        @Override
        public SubmittableObject createFromParcel(Parcel in){
            return new SubmittableObject(in);
        }

        @Override
        public SubmittableObject[] newArray(int size){
            return new SubmittableObject[size];
        }
    };

    // endregion

    // region Fields

    /** The id of the order that you intend to submit. */
    @SerializedName(value = "RequestId", alternate = "orderId")
    private String orderId;

    /** The id of the service location you are using. */
    @SerializedName(value = "LocationId", alternate = "placeId")
    private String placeId;

    /** The id of the service you are offering. */
    @SerializedName(value = "OperationId", alternate = "serviceId")
    private String serviceId;

    /** An additional note on the order. */
    @SerializedName(value = "Notes", alternate = "notes")
    private String notes;

    /** The items of the order. */
    @SerializedName(value = "Items", alternate = "items")
    private List<SubmittableItem> items;

    // endregion: Fields

    // region Constructors

    public SubmittableObject(){
        // Items start empty, so callers can add to getItems() directly.
        setItems(new ArrayList<SubmittableItem>());
    }

    // endregion: Constructors

    // region Overrides

    @Override
    public boolean equals(Object obj){
        if(obj == null){
            return false;
        }
        if(this == obj){
            return true;
        }
        if(!(obj instanceof SubmittableObject)){
            return false;
        }
        SubmittableObject rhs = (SubmittableObject) obj;
        // Equal only when all five fields match. hashCode uses the same fields.
        return new EqualsBuilder().append(this.orderId, rhs.orderId).append(this.placeId, rhs.placeId).append(this.serviceId, rhs.serviceId).append(this.notes, rhs.notes).append(this.items,
                rhs.items).isEquals();
    }

    @Override
    public int hashCode(){
        return new HashCodeBuilder().append(orderId).append(placeId).append(serviceId).append(notes).append(items).toHashCode();
    }

    // endregion: Overrides

    // region Getter/Setter

    /** The id of the order that you intend to submit. */
    public String getOrderId(){
        return orderId;
    }

    /** The id of the service location you are using. */
    public String getPlaceId(){
        return placeId;
    }

    /** The id of the service you are offering. */
    public String getServiceId(){
        return serviceId;
    }

    /** An additional note on the order. */
    public String getNotes(){
        return notes;
    }

    /** The items of the order. */
    public List<SubmittableItem> getItems(){
        return items;
    }

    /** The id of the order that you intend to submit. */
    public void setOrderId(String orderId){
        this.orderId = orderId;
    }

    /** The id of the service location you are using. */
    public void setPlaceId(String placeId){
        this.placeId = placeId;
    }

    /** The id of the service you are offering. */
    public void setServiceId(String serviceId){
        this.serviceId = serviceId;
    }

    /** An additional note on the order. */
    public void setNotes(String notes){
        this.notes = notes;
    }

    /** The items of the order. */
    public void setItems(List<SubmittableItem> items){
        this.items = items;
    }

    // endregion: Getter/Setter

    // region Utilities

    /** The total price of all the items in the order. */
    public BigDecimal getTotal(){

        // Sum of every item's total, starting from zero, so a null or empty item list yields 0.
        // For example, items of 23.50 and 10.00 give 33.50.
        BigDecimal total = BigDecimal.ZERO;

        if(!Utilities.isNullOrEmpty(getItems())){
            for(SubmittableItem item : getItems()){
                total = total.add(item.getTotal());
            }
        }

        return total;
    }

    // endregion: Utilities

}

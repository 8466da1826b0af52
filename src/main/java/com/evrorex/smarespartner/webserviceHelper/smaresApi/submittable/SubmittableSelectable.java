package com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;

import java.math.BigDecimal;

/**
 * A chosen option inside an item. The selectableId names the option and is sent as "ItemOptionId".
 * The selectionId names the chosen sub item and is sent as "SubItemId". The price is sent as
 * "price".
 */
public class SubmittableSelectable implements Parcelable{

    // region Parcelable
    protected SubmittableSelectable(Parcel in){
        // Read order must match writeToParcel: selectableId, selectionId, then price.
        setSelectableId(in.readString());
        setSelectionId(in.readString());
        setPrice((BigDecimal) in.readSerializable());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(getSelectableId());
        dest.writeString(getSelectionId());
        dest.writeSerializable(getPrice());
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public static final Creator<SubmittableSelectable> CREATOR = new Creator<SubmittableSelectable>(){
        @Override
        public SubmittableSelectable createFromParcel(Parcel in){
            return new SubmittableSelectable(in);
        }

        @Override
        public SubmittableSelectable[] newArray(int size){
            return new SubmittableSelectable[size];
        }
    };

    // endregion

    // region Fields

    /** The id of a menu in this item. */
    @SerializedName(value = "ItemOptionId", alternate = {"selectableId"})
    private String selectableId;

    /** A menu selection id of the related menu. */
    @SerializedName(value = "SubItemId", alternate = {"selectionId"})
    private String selectionId;

    /** The price of the selected menu option. */
    @Expose
    private BigDecimal price;

    // endregion: Fields

    // region Constructors

    public SubmittableSelectable(){
    }

    /**
     * SubmittableItem.addSelectable uses this constructor after checking that the id pair is not
     * already present.
     */
    public SubmittableSelectable(String selectableId, String selectionId, BigDecimal price){
        setSelectableId(selectableId);
        setSelectionId(selectionId);
        setPrice(price);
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
        if(!(obj instanceof SubmittableSelectable)){
            return false;
        }
        SubmittableSelectable rhs = (SubmittableSelectable) obj;
        // Equality covers both ids and the price. SubmittableItem.removeSelectable depends on it
        // when it removes an entry by object. Two selections with the same ids but different
        // prices are not equal.
        return new EqualsBuilder().append(this.selectableId, rhs.selectableId).append(this.selectionId, rhs.selectionId).append(this.price, rhs.price).isEquals();
    }

    @Override
    public int hashCode(){
        // Uses the same three fields as equals, so equal selections hash alike in sets and maps.
        return new HashCodeBuilder().append(selectableId).append(selectionId).append(price).toHashCode();
    }

    // endregion: Overrides

    // region Getter/Setter

    /** The id of a menu in this item. */
    public String getSelectableId(){
        return selectableId;
    }

    /** A menu selection id of the related menu. */
    public String getSelectionId(){
        return selectionId;
    }

    /** The price of the selected menu option. */
    public BigDecimal getPrice(){
        return price;
    }

    /** The id of a menu in this item. */
    public void setSelectableId(String selectableId){
        this.selectableId = selectableId;
    }

    /** A menu selection id of the related menu. */
    public void setSelectionId(String selectionId){
        this.selectionId = selectionId;
    }

    /** The price of the selected menu option. */
    public void setPrice(BigDecimal price){
        this.price = price;
    }

    // endregion: Getter/Setter
}

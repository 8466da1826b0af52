package com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;

import java.math.BigDecimal;

public class SubmittableExtra implements Parcelable{

    // region Parcelable
    protected SubmittableExtra(Parcel in){
        setId(in.readString());
        // Parcel has no BigDecimal writer, so the price goes through Serializable. The cast must
        // match the writeSerializable call in writeToParcel.
        setPrice((BigDecimal) in.readSerializable());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        // Order must mirror the Parcel constructor: id, then price.
        dest.writeString(getId());
        dest.writeSerializable(getPrice());
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public static final Creator<SubmittableExtra> CREATOR = new Creator<SubmittableExtra>(){
        @Override
        public SubmittableExtra createFromParcel(Parcel in){
            return new SubmittableExtra(in);
        }

        @Override
        public SubmittableExtra[] newArray(int size){
            return new SubmittableExtra[size];
        }
    };

    // endregion

    // region Fields

    /** The id of an added extra item. **/
    @SerializedName(value = "ItemExtraId", alternate = "id")
    private String id;

    /** The price of the extra item. **/
    @Expose
    private BigDecimal price;

    // endregion: Fields

    // region Constructors

    public SubmittableExtra(String id, BigDecimal price){
        setId(id);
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
        if(!(obj instanceof SubmittableExtra)){
            return false;
        }
        SubmittableExtra rhs = (SubmittableExtra) obj;
        // Equal only when both id and price match. hashCode uses the same fields.
        return new EqualsBuilder().append(this.id, rhs.id).append(this.price, rhs.price).isEquals();
    }

    @Override
    public int hashCode(){
        return new HashCodeBuilder().append(id).append(price).toHashCode();
    }

    // endregion: Overrides

    // region Getter/Setter

    /** The id of an added extra item. **/
    public String getId(){
        return id;
    }

    /** The price of the extra item. **/
    public BigDecimal getPrice(){
        return price;
    }

    /** The id of an added extra item. **/
    public void setId(String id){
        this.id = id;
    }

    /** The price of the extra item. **/
    public void setPrice(BigDecimal price){
        this.price = price;
    }

    // endregion: Getter/Setter

}

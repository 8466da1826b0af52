/*
 * Carries one comment on an order as a plain value that Gson maps to and from JSON and that
 * Android can pass between components in a Parcel. The Parcel constructor and writeToParcel move
 * the two strings in the same order, and equals and hashCode both use orderId and comment.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;

public class SubmittableComment implements Parcelable{

    // region Parcelable
    protected SubmittableComment(Parcel in){
        // Reads must match the write order in writeToParcel, orderId then comment; swapping either
        // side would put each string into the other field.
        setOrderId(in.readString());
        setComment(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(getOrderId());
        dest.writeString(getComment());
    }

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<SubmittableComment> CREATOR = new Creator<SubmittableComment>(){
        @Override
        public SubmittableComment createFromParcel(Parcel in){
            return new SubmittableComment(in);
        }

        @Override
        public SubmittableComment[] newArray(int size){
            return new SubmittableComment[size];
        }
    };

    // endregion

    // region Fields

    /** The id of the order that is commented on. */
    @SerializedName(value = "RequestId", alternate = {"orderId"})
    private String orderId;

    /** Your comment. */
    @SerializedName(value = "comment")
    private String comment;

    // endregion: Fields

    // region Constructors

    public SubmittableComment(){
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
        if(!(obj instanceof SubmittableComment)){
            return false;
        }
        SubmittableComment rhs = (SubmittableComment) obj;
        // Both fields must match; hashCode appends the same fields in the same order so equal
        // comments hash alike.
        return new EqualsBuilder().append(this.orderId, rhs.orderId).append(this.comment, rhs.comment).isEquals();
    }

    @Override
    public int hashCode(){
        return new HashCodeBuilder().append(orderId).append(comment).toHashCode();
    }

    // endregion: Overrides

    // region Getter/Setter

    public String getComment(){
        return comment;
    }

    public String getOrderId(){
        return orderId;
    }

    public void setComment(String comment){
        this.comment = comment;
    }

    public void setOrderId(String orderId){
        this.orderId = orderId;
    }

    // endregion: Getter/Setter
}

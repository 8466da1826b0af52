/*
 * Wraps the id of one excluded item so that Gson writes it under the JSON name ItemExcludeId, also
 * accepting the key id when reading, and Android can pass it in a Parcel. That single string is
 * the whole state: it alone is parceled, compared in equals and fed to hashCode.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;

public class SubmittableExclude implements Parcelable{

    // region Parcelable
    protected SubmittableExclude(Parcel in){
        // Reads the one string that writeToParcel writes; adding a field needs the same order on
        // both sides.
        setId(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(getId());
    }

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Android rebuilds instances through this static field, which calls the Parcel constructor for
     * each one.
     */
    public static final Creator<SubmittableExclude> CREATOR = new Creator<SubmittableExclude>(){
        @Override
        public SubmittableExclude createFromParcel(Parcel in){
            return new SubmittableExclude(in);
        }

        @Override
        public SubmittableExclude[] newArray(int size){
            return new SubmittableExclude[size];
        }
    };

    // endregion

    // region Fields

    /** The id of an excluded item. **/
    @SerializedName(value = "ItemExcludeId", alternate = "id")
    private String id;

    // endregion: Fields

    // region Constructors

    public SubmittableExclude(String id){
        setId(id);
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
        if(!(obj instanceof SubmittableExclude)){
            return false;
        }
        SubmittableExclude rhs = (SubmittableExclude) obj;
        // Equality rests on id alone, matching hashCode, so two excludes built from the same id
        // are equal.
        return new EqualsBuilder().append(this.id, rhs.id).isEquals();
    }

    @Override
    public int hashCode(){
        return new HashCodeBuilder().append(id).toHashCode();
    }

    // endregion: Overrides

    // region Getter/Setter

    /** The id of an excluded item. **/
    public String getId(){
        return id;
    }

    /** The id of an excluded item. **/
    public void setId(String id){
        this.id = id;
    }

    // endregion: Getter/Setter

}

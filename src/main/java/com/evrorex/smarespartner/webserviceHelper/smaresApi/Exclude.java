/*
 * Models an ingredient left out of an order item. Gson reads it from JSON, and Android passes it
 * between components as a Parcelable. Reading and writing the parcel must use the same field
 * order, id then name. equals and hashCode must keep using the same two fields so that equal
 * objects hash alike.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;

/**
 * An ingredient left out of an order item. Equality and hash use id and name, so sold items and
 * their returns match when they left out the same ingredients.
 */
public class Exclude implements Parcelable {
    /**
     * Android uses this to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<Exclude> CREATOR = new Creator<Exclude>() {
        @Override
        public Exclude[] newArray(int size) {
            return new Exclude[size];
        }

        @Override
        public Exclude createFromParcel(Parcel in) {
            return new Exclude(in);
        }
    };
    /**
     * The JSON may name the id either excludeId or id, and both fill this field; Gson always
     * writes it back as excludeId.
     */
    @SerializedName(value = "excludeId", alternate = "id")
    private String id;
    @SerializedName(value = "name")
    private String name;

    public Exclude() {
    }

    /**
     * Reads in the order writeToParcel writes; changing one order without the other would swap id
     * and name.
     */
    protected Exclude(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without reading any field.
        if (!(obj instanceof Exclude))
            return false;

        final Exclude other = (Exclude) obj;

        return new EqualsBuilder()
                .append(id, other.id)
                .append(name, other.name)
                .isEquals();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Uses the same fields in the same order as equals, so equal objects always get the same
        // hash.
        return new HashCodeBuilder()
                .append(id)
                .append(name)
                .toHashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}

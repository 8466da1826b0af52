/*
 * Holds one add-on entry with an identifier, name and price, filled by Gson from JSON and passed
 * between Android components as a Parcelable. The CREATOR rebuilds instances through the protected
 * Parcel constructor, which must read the fields in the same order writeToParcel writes them.
 * Equality and hashing cover all three fields. toString renders the name, and appends a formatted
 * price when the price is not zero.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;
import com.evrorex.smarespartner.utilities.Utilities;

import java.math.BigDecimal;

public class Extra implements Parcelable {
    public static final Creator<Extra> CREATOR = new Creator<Extra>() {
        @Override
        public Extra[] newArray(int size) {
            return new Extra[size];
        }

        @Override
        public Extra createFromParcel(Parcel in) {
            return new Extra(in);
        }
    };
    /**
     * Gson reads the id from either the "extraId" or the "id" key, and writes it under "extraId"
     * when serializing.
     */
    @SerializedName(value = "extraId", alternate = "id")
    private String id;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "price")
    private BigDecimal price;

    public Extra() {
    }

    protected Extra(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The BigDecimal travels as a serialized object, so its exact value and scale survive the
        // round trip.
        price = (BigDecimal) in.readSerializable();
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
        if (!(obj instanceof Extra))
            return false;

        final Extra other = (Extra) obj;

        return new EqualsBuilder()
                .append(id, other.id)
                .append(name, other.name)
                .append(price, other.price)
                .isEquals();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(name)
                .append(price)
                .toHashCode();
    }

    @Override
    public String toString() {
        return toString(true);
    }

    public String toString(boolean showCurrencySymbol) {
        String result = getName();

        // compareTo ignores scale, so a price of 0.00 also counts as zero and the result is the
        // bare name. A null price throws here, so callers need a non-null price.
        if (getPrice().compareTo(BigDecimal.ZERO) != 0)
            result = String.format("%s (%s)", result, Utilities.formatCurrency(getPrice(), showCurrencySymbol));

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeSerializable(price);
    }
}

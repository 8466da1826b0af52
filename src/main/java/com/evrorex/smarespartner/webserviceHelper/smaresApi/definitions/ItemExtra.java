/*
 * Models an optional extra for an item with id, name, description and price, filled by Gson from
 * either of two JSON keys per field and carried as a Parcelable. The two toString forms build
 * display text and add the formatted price only when it is nonzero. Its parcel layout is four
 * fields in one fixed order.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.Utilities;

import java.math.BigDecimal;

public class ItemExtra implements Parcelable {
    //region Writable bean Properties
    @SerializedName(value = "ItemExtraId", alternate = "id")
    private String id;

    public String getId() {
        return id;
    }

    @SerializedName(value = "Name", alternate = "name")
    private String name;

    public String getName() {
        return name;
    }

    @SerializedName(value = "Description", alternate = "description")
    private String description;

    public String getDescription() {
        return description;
    }

    /**
     * Passed to Utilities.formatCurrency for display whenever it is nonzero.
     */
    @SerializedName(value = "Price", alternate = "price")
    private BigDecimal price;

    public BigDecimal getPrice() {
        return price;
    }
    //endregion

    //region Additional Properties
    @Override
    public String toString() {
        // The no-argument form includes the price, so any implicit toString call shows the price
        // when it is nonzero.
        return toString(true);
    }

    /**
     * Shows the name alone without withPrice, or when the price is zero in any scale, because
     * compareTo ignores scale so 0 and 0.00 both count. Otherwise appends the currency-formatted
     * price in parentheses, as "Name (price)".
     */
    public String toString(boolean withPrice) {
        if (withPrice && this.getPrice().compareTo(BigDecimal.ZERO) != 0)
            return String.format("%s (%s)", this.getName(), Utilities.formatCurrency(this.getPrice(), false));
        else
            return this.getName();
    }
    //endregion

    //region Implementation Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        // Price goes through Java serialization because BigDecimal is not Parcelable; the
        // constructor reads it back last, matching this order.
        dest.writeSerializable(this.price);
    }

    public ItemExtra() {
    }

    /**
     * Reads id, name, description, then price, the same order writeToParcel writes them.
     */
    protected ItemExtra(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.price = (BigDecimal) in.readSerializable();
    }

    public static final Parcelable.Creator<ItemExtra> CREATOR = new Parcelable.Creator<ItemExtra>() {
        @Override
        public ItemExtra createFromParcel(Parcel source) {
            return new ItemExtra(source);
        }

        @Override
        public ItemExtra[] newArray(int size) {
            return new ItemExtra[size];
        }
    };
    //endregion
}

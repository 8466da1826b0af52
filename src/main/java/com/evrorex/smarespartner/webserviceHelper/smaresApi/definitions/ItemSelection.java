/*
 * Models one entry within an ItemSelectable, with a price and a selected flag that marks the
 * group's default. Gson fills it from either of two JSON keys per field, and it is carried as a
 * Parcelable. Its toString forms build display text from the name and formatted price, in the same
 * format as ItemExtra.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.Utilities;

import java.math.BigDecimal;

public class ItemSelection implements Parcelable {
    // region Writable bean Properties
    @SerializedName(value = "SubitemId", alternate = "id")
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

    @SerializedName(value = "Price", alternate = "price")
    private BigDecimal price;

    public BigDecimal getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Stays false when the JSON omits it; ItemSelectable.getDefaultPosition picks the first entry
     * where it is true.
     */
    @SerializedName(value = "Selected", alternate = "selected")
    private boolean selected;

    // endregion

    // region Additional Properties
    @Override
    public String toString() {
        // The no-argument form includes the price, so implicit toString calls show "Name (price)"
        // unless the price is zero.
        return toString(true);
    }

    public String toString(boolean withPrice) {
        // The name stands alone without withPrice, or when the price is zero in any scale, such as
        // 0 or 0.00, since compareTo ignores scale. Otherwise the currency-formatted price follows
        // in parentheses.
        if (withPrice && this.getPrice().compareTo(BigDecimal.ZERO) != 0)
            return String.format("%s (%s)", this.getName(), Utilities.formatCurrency(this.getPrice(), false));
        else
            return this.getName();
    }
    //endregion

    //region Implements Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        // BigDecimal goes through Java serialization, and the selected flag that follows is stored
        // as one byte, 1 or 0.
        dest.writeSerializable(this.price);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public ItemSelection() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; any nonzero byte restores selected
     * as true.
     */
    protected ItemSelection(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.price = (BigDecimal) in.readSerializable();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ItemSelection> CREATOR = new Parcelable.Creator<ItemSelection>() {
        @Override
        public ItemSelection createFromParcel(Parcel source) {
            return new ItemSelection(source);
        }

        @Override
        public ItemSelection[] newArray(int size) {
            return new ItemSelection[size];
        }
    };
    //endregion
}

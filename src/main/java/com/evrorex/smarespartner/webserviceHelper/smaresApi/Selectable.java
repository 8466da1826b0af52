/*
 * Holds one chosen option of an item as delivered by the web service, with Gson accepting either
 * of two JSON names per field, and carries it between Android components as a Parcelable. The
 * Parcel constructor reads the five fields in exactly the order writeToParcel writes them. equals
 * and hashCode both use all five fields, so they stay consistent. toString builds a display label
 * that adds a formatted price only when the price is not zero.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;
import com.evrorex.smarespartner.utilities.Utilities;

import java.math.BigDecimal;

public class Selectable implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the protected constructor; Android looks this field
     * up by name, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Selectable> CREATOR = new Parcelable.Creator<Selectable>() {
        @Override
        public Selectable createFromParcel(Parcel source) {
            return new Selectable(source);
        }

        @Override
        public Selectable[] newArray(int size) {
            return new Selectable[size];
        }
    };
    /**
     * Gson writes the value name and also accepts the alternate name when reading; the same holds
     * for each annotated field below.
     */
    @SerializedName(value = "itemOptionId", alternate = "selectableId")
    private String selectableId;
    @SerializedName(value = "subItemId", alternate = "selectionId")
    private String selectionId;
    @SerializedName(value = "optionName", alternate = "selectable")
    private String selectable;
    @SerializedName(value = "name", alternate = "selection")
    private String selection;
    @SerializedName(value = "price")
    private BigDecimal price;

    public Selectable() {
    }

    protected Selectable(Parcel in) {
        this.selectableId = in.readString();
        this.selectionId = in.readString();
        this.selectable = in.readString();
        this.selection = in.readString();
        this.price = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;
        if(this == o)
            return true;
        if(!(o instanceof Selectable))
            return false;

        final Selectable rhs = (Selectable) o;
        return new EqualsBuilder().append(selectableId, rhs.selectableId).append(selectionId, rhs.selectionId)
                .append(selectable, rhs.selectable).append(selection, rhs.selection).append(price, rhs.price)
                .isEquals();
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getSelectable() {
        return selectable;
    }

    public String getSelectableId() {
        return selectableId;
    }

    public String getSelection() {
        return selection;
    }

    public String getSelectionId() {
        return selectionId;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(selectableId).append(selectionId).append(selectable).append(selection)
                .append(price).toHashCode();
    }

    @Override
    public String toString() {
        // A nonzero price gives a label such as "Size: Large (price)", with the price formatted by
        // Utilities.formatCurrency; a zero price of any scale, such as 0.00, drops the parenthesis
        // because compareTo ignores scale.
        if(getPrice().compareTo(BigDecimal.ZERO) != 0) {
            String price = Utilities.formatCurrency(getPrice(), true);
            return String.format("%s: %s (%s)", getSelectable(), getSelection(), price);
        }
        return String.format("%s: %s", getSelectable(), getSelection());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.selectableId);
        dest.writeString(this.selectionId);
        dest.writeString(this.selectable);
        dest.writeString(this.selection);
        dest.writeSerializable(this.price);
    }
}

/*
 * Models one ingredient of an item with a weight and a removable flag, filled by Gson from either
 * of two JSON keys per field and carried as a Parcelable. Item.getRemovableIngredients filters on
 * the removable flag, and toString yields just the name.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ItemIngredient implements Parcelable {
    // region Writable bean Properties
    @SerializedName(value = "ItemDetailId", alternate = "id")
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
     * A primitive double, so it reads as 0.0 when the JSON omits it.
     */
    @SerializedName(value = "Weight", alternate = "weight")
    private double weight;

    public double getWeight() {
        return weight;
    }

    /**
     * Stays false when the JSON omits it, which leaves the ingredient out of
     * Item.getRemovableIngredients.
     */
    @SerializedName(value = "Removable", alternate = "removable")
    private boolean removable;

    public boolean isRemovable() {
        return removable;
    }
    //endregion

    // region Additional Properties
    @Override
    public String toString() {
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
        dest.writeDouble(this.weight);
        // The flag is stored as a single byte, 1 for true and 0 for false; the reading constructor
        // treats any nonzero byte as true.
        dest.writeByte(this.removable ? (byte) 1 : (byte) 0);
    }

    public ItemIngredient() {
    }

    /**
     * Reads the five fields in the same order writeToParcel writes them.
     */
    protected ItemIngredient(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.weight = in.readDouble();
        this.removable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ItemIngredient> CREATOR = new Parcelable.Creator<ItemIngredient>() {
        @Override
        public ItemIngredient createFromParcel(Parcel source) {
            return new ItemIngredient(source);
        }

        @Override
        public ItemIngredient[] newArray(int size) {
            return new ItemIngredient[size];
        }
    };
    //endregion
}

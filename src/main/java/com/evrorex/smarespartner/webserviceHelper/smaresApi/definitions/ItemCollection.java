/*
 * Wraps the list of Category objects at the top of a Gson-parsed payload, taken from either
 * Categories or categories. It travels as a Parcelable by writing and reading that single typed
 * list.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemCollection implements Parcelable {
    @SerializedName(value = "Categories", alternate = "categories")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    public ItemCollection() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.categories);
    }

    protected ItemCollection(Parcel in) {
        // Category.CREATOR rebuilds each element, mirroring the writeTypedList call in
        // writeToParcel.
        this.categories = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Parcelable.Creator<ItemCollection> CREATOR = new Parcelable.Creator<ItemCollection>() {
        @Override
        public ItemCollection createFromParcel(Parcel source) {
            return new ItemCollection(source);
        }

        @Override
        public ItemCollection[] newArray(int size) {
            return new ItemCollection[size];
        }
    };
}

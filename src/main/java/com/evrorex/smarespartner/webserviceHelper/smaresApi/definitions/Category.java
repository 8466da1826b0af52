/*
 * Holds a named group of Item objects, as read by Gson from JSON that may use either the
 * capitalized or the lowercase key for each field, and carries it between Android components as a
 * Parcelable. findItemById scans the items list for a matching id. The constructor that takes a
 * Parcel must read the fields in the same order writeToParcel writes them.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category implements Parcelable {
    // region Writable bean properties
    @SerializedName(value = "CategoryId", alternate = "id")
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

    @SerializedName(value = "Items", alternate = "items")
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    @SerializedName(value = "ImageFileId", alternate = "imageId")
    private String imageId;

    public String getImageId() {
        return imageId;
    }

    /**
     * As an int this cannot be null, so it stays 0 when the JSON omits it.
     */
    @SerializedName(value = "Order", alternate = "order")
    private int order;

    public int getOrder() {
        return order;

    }

    // endregion

    //region Additional properties
    public Item findItemById(String itemId) {
        // Linear search that returns the first item whose id equals itemId, so duplicate ids
        // resolve to the earliest in list order. A null or empty id, or a null list, yields null
        // without scanning.
        if (TextUtils.isEmpty(itemId) || getItems() == null) {
            return null;
        }

        for (Item item : getItems()) {
            if (item.getId().equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    //endregion

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeTypedList(this.items);
        dest.writeString(this.imageId);
        dest.writeInt(this.order);

    }

    public Category() {
    }

    /**
     * Reads id, name, description, items, imageId, order in exactly the order writeToParcel writes
     * them; changing one side alone misaligns every later field.
     */
    protected Category(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.items = in.createTypedArrayList(Item.CREATOR);
        this.imageId = in.readString();
        this.order = in.readInt();

    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
    //endregion
}

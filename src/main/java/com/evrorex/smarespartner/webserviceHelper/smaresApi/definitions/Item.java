/*
 * Models one item with price, discount, availability and three child lists (ingredients, extras,
 * selectables), read by Gson under either of two JSON keys per field and passed between Android
 * components as a Parcelable. Derived values come from the fields: the pre-discount price is price
 * plus discount, and removable ingredients are filtered from the ingredient list. Each find method
 * does a first-match linear scan by id over one child list.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.Utilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Item implements Parcelable {

    //region Writable bean properties
    @SerializedName(value = "ItemId", alternate = "id")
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

    @SerializedName(value = "DiscountValue", alternate = "discount")
    private BigDecimal discount;

    public BigDecimal getDiscount() {
        return discount;
    }

    @SerializedName(value = "ImageFileId", alternate = "imageId")
    private String imageId;

    public String getImageId() {
        return imageId;
    }

    /**
     * A Boolean rather than boolean, so it is null when the JSON omits it; callers of getAvailable
     * must handle that.
     */
    @SerializedName(value = "IsAvailable", alternate = "isAvailable")
    private Boolean isAvailable;

    public Boolean getAvailable() {
        return isAvailable;
    }

    /**
     * The primary JSON key here is Details, with ingredients as the alternate, so a payload keyed
     * Ingredients would leave this null.
     */
    @SerializedName(value = "Details", alternate = "ingredients")
    private List<ItemIngredient> ingredients;

    public List<ItemIngredient> getIngredients() {
        return ingredients;
    }

    @SerializedName(value = "Extras", alternate = "extras")
    private List<ItemExtra> extras;

    public List<ItemExtra> getExtras() {
        return extras;
    }

    @SerializedName(value = "Options", alternate = "selectables")
    private List<ItemSelectable> selectables;

    public List<ItemSelectable> getSelectables() {
        return selectables;
    }

    @SerializedName(value = "Order", alternate = "order")
    private int order;

    public int getOrder() {
        return order;
    }
    //endregion END Writable bean properties

    //region Additional Write properties
    public void setAvailable(Boolean available) {
        // The only setter in the class, so availability is the one field that can change after
        // deserialization.
        isAvailable = available;
    }
    //endregion

    //region Additional properties
    public BigDecimal getOriginalPrice() {
        // Adds the discount back to the sale price: price 8.50 and discount 1.50 give 10.00, and
        // BigDecimal keeps the larger scale of the two.
        return price.add(discount);
    }

    public boolean hasDiscount() {
        // True only for a discount strictly above zero; zero or a negative value counts as none,
        // and compareTo ignores scale, so 0.00 equals zero.
        return discount.compareTo(BigDecimal.ZERO) > 0;
    }

    public List<ItemIngredient> getRemovableIngredients() {
        // Always returns a new list, empty when there are no ingredients or none is removable, so
        // callers need no null check; entries keep their original order.
        List<ItemIngredient> removableIngredients = new ArrayList<>();
        if (!Utilities.isNullOrEmpty(getIngredients())) {
            for (ItemIngredient ingredient : getIngredients()) {
                if (ingredient.isRemovable())
                    removableIngredients.add(ingredient);
            }

        }

        return removableIngredients;
    }

    public ItemIngredient findIngredientById(String ingredientId) {
        // Null for an empty id or a null list; otherwise the first ingredient with an equal id, or
        // null if none matches.
        if (TextUtils.isEmpty(ingredientId) || getIngredients() == null) {
            return null;
        }

        for (ItemIngredient ingredient : getIngredients()) {
            if (ingredient.getId().equals(ingredientId)) {
                return ingredient;
            }
        }
        return null;
    }

    public ItemExtra findExtraById(String extraId) {
        if (TextUtils.isEmpty(extraId) || getExtras() == null) {
            return null;
        }

        for (ItemExtra extra : getExtras()) {
            if (extra.getId().equals(extraId)) {
                return extra;
            }
        }
        return null;
    }

    public ItemSelectable findSelectableById(String selectableId) {
        if (TextUtils.isEmpty(selectableId) || getSelectables() == null) {
            return null;
        }

        for (ItemSelectable selectable : getSelectables()) {
            if (selectable.getId().equals(selectableId)) {
                return selectable;
            }
        }
        return null;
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
        // BigDecimal is not Parcelable, so it goes through Java serialization and is cast back on
        // reading.
        dest.writeSerializable(this.price);
        dest.writeTypedList(this.ingredients);
        dest.writeTypedList(this.extras);
        dest.writeTypedList(this.selectables);
        dest.writeString(this.imageId);
        dest.writeSerializable(this.discount);
        // writeValue tags the type, so a null availability survives the round trip, which a plain
        // byte could not carry.
        dest.writeValue(this.isAvailable);
        dest.writeInt(this.order);
    }

    public Item() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, including discount after imageId rather
     * than beside price; reordering either side alone corrupts every field read afterwards.
     */
    protected Item(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.price = (BigDecimal) in.readSerializable();
        this.ingredients = in.createTypedArrayList(ItemIngredient.CREATOR);
        this.extras = in.createTypedArrayList(ItemExtra.CREATOR);
        this.selectables = in.createTypedArrayList(ItemSelectable.CREATOR);
        this.imageId = in.readString();
        this.discount = (BigDecimal) in.readSerializable();
        this.isAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.order = in.readInt();
    }

    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
    //endregion
}

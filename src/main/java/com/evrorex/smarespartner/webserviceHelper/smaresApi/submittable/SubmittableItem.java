package com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;
import com.evrorex.smarespartner.utilities.Utilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One ordered line: item id, quantity, base unit price, and lists of extras, excludes and option
 * selections. Selections are sent as "Options", and the quantity as "Count".
 */
public class SubmittableItem implements Parcelable{

    // region Parcelable
    protected SubmittableItem(Parcel in){
        // Read order must equal the write order in writeToParcel. The three lists come last:
        // extras, then excludes, then selectables.
        setId(in.readString());
        setQuantity(in.readInt());
        setPrice((BigDecimal) in.readSerializable());
        // Each list entry is rebuilt by its own CREATOR, so the parcel layouts of those classes
        // are nested inside this one.
        setExtras(in.createTypedArrayList(SubmittableExtra.CREATOR));
        setExcludes(in.createTypedArrayList(SubmittableExclude.CREATOR));
        setSelectables(in.createTypedArrayList(SubmittableSelectable.CREATOR));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        // Any change here must be repeated in the Parcel constructor, or every later field is
        // misread.
        dest.writeString(getId());
        dest.writeInt(getQuantity());
        dest.writeSerializable(getPrice());
        dest.writeTypedList(getExtras());
        dest.writeTypedList(getExcludes());
        dest.writeTypedList(getSelectables());
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public static final Creator<SubmittableItem> CREATOR = new Creator<SubmittableItem>(){
        @Override
        public SubmittableItem createFromParcel(Parcel in){
            return new SubmittableItem(in);
        }

        @Override
        public SubmittableItem[] newArray(int size){
            return new SubmittableItem[size];
        }
    };

    // endregion

    // region Fields

    /** The id of the item. */
    @SerializedName(value = "ItemId", alternate = "id")
    private String id;

    /** The ordered count of the items. */
    @SerializedName(value = "Count", alternate = "quantity")
    private int quantity;

    /** The single item price of the items. */
    @Expose
    private BigDecimal price;

    /** Container of added items. */
    @SerializedName(value = "Extras", alternate = {"extras"})
    private List<SubmittableExtra> extras;

    /** Container of excluded items. */
    @SerializedName(value = "Excludes", alternate = {"excludes"})
    private List<SubmittableExclude> excludes;

    /** Container of menu item selections. */
    @SerializedName(value = "Options", alternate = {"selectables"})
    private List<SubmittableSelectable> selectables;

    // endregion: Fields

    // region Constructors

    public SubmittableItem(){
        // The lists start empty so that add* methods can call getExtras().add and similar without
        // a null check.
        setExtras(new ArrayList<SubmittableExtra>());
        setExcludes(new ArrayList<SubmittableExclude>());
        setSelectables(new ArrayList<SubmittableSelectable>());
    }

    public SubmittableItem(String id, int quantity, BigDecimal price){
        setExtras(new ArrayList<SubmittableExtra>());
        setExcludes(new ArrayList<SubmittableExclude>());
        setSelectables(new ArrayList<SubmittableSelectable>());
        setId(id);
        setQuantity(quantity);
        setPrice(price);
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
        if(!(obj instanceof SubmittableItem)){
            return false;
        }
        SubmittableItem rhs = (SubmittableItem) obj;
        return new EqualsBuilder().append(this.id, rhs.id).append(this.extras, rhs.extras).append(this.excludes, rhs.excludes).append(this.selectables, rhs.selectables).isEquals();
    }

    @Override
    public int hashCode(){
        // Uses the same fields as equals, which leaves out quantity and price, so a cart line
        // hashes alike whatever its count.
        return new HashCodeBuilder().append(id).append(extras).append(excludes).append(selectables).toHashCode();
    }

    // endregion: Overrides

    // region Getter/Setter

    /** The id of the item. */
    public String getId(){
        return id;
    }

    /** The ordered count of the items. */
    public int getQuantity(){
        return quantity;
    }

    /** The single item price of the items. */
    public BigDecimal getPrice(){
        return price;
    }

    /** Container of added items. */
    public List<SubmittableExtra> getExtras(){
        return extras;
    }

    /** Container of excluded items. */
    public List<SubmittableExclude> getExcludes(){
        return excludes;
    }

    /** Container of menu item selections. */
    public List<SubmittableSelectable> getSelectables(){
        return selectables;
    }

    /** The id of the item. */
    public void setId(String id){
        this.id = id;
    }

    /** The ordered count of the items. */
    public void setQuantity(int quantity){
        this.quantity = quantity;
    }

    /** The single item price of the items. */
    public void setPrice(BigDecimal price){
        this.price = price;
    }

    /** Container of added items. */
    public void setExtras(List<SubmittableExtra> extras){
        this.extras = extras;
    }

    /** Container of excluded items. */
    public void setExcludes(List<SubmittableExclude> excludes){
        this.excludes = excludes;
    }

    /** Container of menu item selections. */
    public void setSelectables(List<SubmittableSelectable> selectables){
        this.selectables = selectables;
    }

    // endregion: Getter/Setter

    // region Utilities

    /**
     * Gets the total price for all items, with extras
     * and menu item selections, when available.
     */
    public BigDecimal getTotal(){
        // Unit price times quantity. For example, a unit price of 11.75 with quantity 2 gives
        // 23.50, and quantity 0 gives zero.
        return getUnitPrice().multiply(BigDecimal.valueOf(getQuantity()));
    }

    /**
     * Gets the total price for a single item, with extras
     * and menu item selections, when available.
     */
    public BigDecimal getUnitPrice(){

        // Starts from the base price, then adds each extra's price and each selection's price once
        // per unit. Excludes never change the price. For example, 8.50 + extra 1.00 + option 2.25
        // = 11.75.
        BigDecimal total = getPrice();

        // Extras
        if(!Utilities.isNullOrEmpty(getExtras())){
            for(SubmittableExtra extra : getExtras()){
                total = total.add(extra.getPrice());
            }
        }

        // Selectables
        if(!Utilities.isNullOrEmpty(getSelectables())){
            for(SubmittableSelectable selectable : getSelectables()){
                total = total.add(selectable.getPrice());
            }
        }

        return total;
    }

    /**
     * Adds a selected extra item to this submittable item.
     *
     * @param id    The id of the extra item
     * @param price The price of the extra item
     */
    public void addExtra(String id, BigDecimal price){
        // A second extra with an id already present is ignored, and the first price is kept. A
        // null or empty id is never found, so such an extra is appended on every call.
        if(!hasExtra(id)){
            getExtras().add(new SubmittableExtra(id, price));
        }
    }

    /**
     * Adds a selected exclude item to this submittable item.
     *
     * @param id    The id of the exclude item
     */
    public void addExclude(String id){
        // Duplicate ids are ignored. A null or empty id is never found, so it is appended on every
        // call.
        if(!hasExclude(id)){
            getExcludes().add(new SubmittableExclude(id));
        }
    }

    /**
     * Adds a menu item selection to this submittable item.
     *
     * @param selectableId  The id of the menu item instance
     * @param selectionId   The id of the menu item selection
     * @param price         The price of the menu item selection
     */
    public void addSelectable(String selectableId, String selectionId, BigDecimal price){
        // The pair of ids identifies a selection. The same selectionId under another selectableId
        // is a separate entry. Price plays no part in the match.
        if(!hasSelectable(selectableId, selectionId)){
            getSelectables().add(new SubmittableSelectable(selectableId, selectionId, price));
        }
    }

    /**
     * Removes an extra item from this submittable item.
     *
     * @param id The id of the extra item to remove
     */
    public void removeExtra(String id){
        // Stops after the first match. Because addExtra skips known ids, at most one entry has a
        // given non-empty id.
        for(int i = 0; i < extras.size(); i++){
            SubmittableExtra extra = extras.get(i);
            if(extra.getId().equals(id)){
                this.extras.remove(i);
                break;
            }
        }
    }

    /**
     * Removes an exclude item from this submittable item.
     *
     * @param id The id of the exclude item to remove
     */
    public void removeExclude(String id){
        // Stops after the first match. Because addExclude skips known ids, at most one entry has a
        // given non-empty id.
        for(int i = 0; i < excludes.size(); i++){
            SubmittableExclude exclude = excludes.get(i);
            if(exclude.getId().equals(id)){
                this.excludes.remove(i);
                break;
            }
        }
    }

    /**
     * Removes a menu item selection from this submittable item.
     *
     * @param selectableId  The id of the menu item instance
     * @param selectionId   The id of the menu item selection
     */
    public void removeSelectable(String selectableId, String selectionId){
        // List.remove(Object) matches by equals, which compares ids and price. Passing the found
        // instance itself guarantees a match.
        SubmittableSelectable selectable = findSelectableById(selectableId, selectionId);
        if(selectable != null){
            getSelectables().remove(selectable);
        }
    }

    /**
     * Finds the extra item record with a specified id.
     *
     * @param id The id of the extra item
     * @return The extra item record, if it exists
     */
    public SubmittableExtra findExtraById(String id){
        // An empty or null list and a null or empty id both return null before any scanning.
        if(Utilities.isNullOrEmpty(getExtras())){
            return null;
        }

        if(TextUtils.isEmpty(id)){
            return null;
        }

        for(SubmittableExtra extra : getExtras()){
            if(extra.getId().equals(id)){
                return extra;
            }
        }

        return null;
    }

    /**
     * Finds the exclude item record with a specified id.
     *
     * @param id The id of the exclude item
     * @return The exclude item record, if it exists
     */
    public SubmittableExclude findExcludeById(String id){
        if(Utilities.isNullOrEmpty(getExcludes())){
            return null;
        }

        if(TextUtils.isEmpty(id)){
            return null;
        }

        for(SubmittableExclude exclude : getExcludes()){
            if(exclude.getId().equals(id)){
                return exclude;
            }
        }

        return null;
    }

    /**
     * Finds the menu item selection record with a selectable and selection id.
     *
     * @param selectableId  The id of the menu item instance
     * @param selectionId   The id of the menu item selection
     * @return The menu item selection record, if it exists
     */
    public SubmittableSelectable findSelectableById(String selectableId, String selectionId){
        // Both ids are required. If either is null or empty, the result is null without scanning.
        if(Utilities.isNullOrEmpty(getSelectables())){
            return null;
        }

        if(TextUtils.isEmpty(selectableId)){
            return null;
        }

        if(TextUtils.isEmpty(selectionId)){
            return null;
        }

        for(SubmittableSelectable selectable : getSelectables()){
            if(selectable.getSelectableId().equals(selectableId) && selectable.getSelectionId().equals(selectionId)){
                return selectable;
            }
        }

        return null;
    }

    /** Whether this submittable item has the specified extra item. */
    public boolean hasExtra(String extra){
        return findExtraById(extra) != null;
    }

    /** Whether this submittable item has the specified exclude item. */
    public boolean hasExclude(String exclude){
        return findExcludeById(exclude) != null;
    }

    /** Whether this submittable item has the specified menu item selection. */
    public boolean hasSelectable(String selectableId, String selectionId){
        return findSelectableById(selectableId, selectionId) != null;
    }

    // endregion: Utilities
}

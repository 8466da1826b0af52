/*
 * Models a choice group on an item: a named set of ItemSelection entries, one of which may be
 * marked selected as the default. Gson fills it from either of two JSON keys per field, and it
 * travels as a Parcelable along with its nested selections. getDefaultChoice builds on
 * getDefaultPosition, which scans for the first selected entry and signals none with -1.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.Utilities;

import java.util.List;

@SuppressWarnings("unused")
public class ItemSelectable implements Parcelable {

    //region Writable bean Properties
    @SerializedName(value = "ItemOptionId", alternate = "id")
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

    @SerializedName(value = "Subitems", alternate = "selections")
    private List<ItemSelection> selections;

    public List<ItemSelection> getSelections() {
        return selections;
    }
    //endregion

    //region Additional properties
    public ItemSelection findSelectionById(String selectionId) {
        if (TextUtils.isEmpty(selectionId) || getSelections() == null) {
            return null;
        }

        for (ItemSelection selection : getSelections()) {
            if (selection.getId().equals(selectionId)) {
                return selection;
            }
        }
        return null;
    }

    public int getDefaultPosition() {
        // Returns -1 when Utilities.isNullOrEmpty reports no selections, the same value used when
        // no entry is selected.
        if (Utilities.isNullOrEmpty(getSelections()))
            return -1;

        // Only the first selected entry counts: for entries flagged false, true, true the result
        // is 1, and the second selected entry is ignored.
        for (int i = 0; i < getSelections().size(); i++) {
            if (getSelections().get(i).isSelected())
                return i;
        }

        return -1;
    }

    public ItemSelection getDefaultChoice() {
        int defaultPosition = getDefaultPosition();
        // The -1 check guards get(), which would throw on a negative index; any other value is a
        // valid index from the scan.
        return defaultPosition == -1 ? null : getSelections().get(defaultPosition);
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
        // Writes each nested ItemSelection through its own writeToParcel; the reading constructor
        // rebuilds them with ItemSelection.CREATOR in this same position.
        dest.writeTypedList(this.selections);
    }

    public ItemSelectable() {
    }

    protected ItemSelectable(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.selections = in.createTypedArrayList(ItemSelection.CREATOR);
    }

    public static final Parcelable.Creator<ItemSelectable> CREATOR = new Parcelable.Creator<ItemSelectable>() {
        @Override
        public ItemSelectable createFromParcel(Parcel source) {
            return new ItemSelectable(source);
        }

        @Override
        public ItemSelectable[] newArray(int size) {
            return new ItemSelectable[size];
        }
    };
    //endregion
}

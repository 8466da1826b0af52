/*
 * Wraps one page of kitchens from a JSON response: the reported total count and the list under
 * "items". It parcels the count first and then the list. The Parcel constructor restores them in
 * that same order, using Kitchen.CREATOR for the elements.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KitchenCollection implements Parcelable {
    public static final Creator<KitchenCollection> CREATOR = new Creator<KitchenCollection>() {
        @Override
        public KitchenCollection[] newArray(int size) {
            return new KitchenCollection[size];
        }

        @Override
        public KitchenCollection createFromParcel(Parcel in) {
            return new KitchenCollection(in);
        }
    };
    @SerializedName(value = "totalCount")
    private int totalCount;
    @SerializedName(value = "items")
    private List<Kitchen> kitchens;

    public KitchenCollection() {
    }

    protected KitchenCollection(Parcel in) {
        totalCount = in.readInt();
        // createTypedArrayList builds a new ArrayList of Kitchen objects, or returns null when a
        // null list was written.
        kitchens = in.createTypedArrayList(Kitchen.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Kitchen> getKitchens() {
        return kitchens;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeTypedList(kitchens);
    }
}

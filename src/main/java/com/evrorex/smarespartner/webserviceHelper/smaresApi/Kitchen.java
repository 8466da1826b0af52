/*
 * Describes a kitchen by id, name, description and an active flag, deserialized by Gson from the
 * "kitchenId", "name", "description" and "isActive" keys. It is passed between Android components
 * as a Parcelable. The constructor reads the fields in exactly the order writeToParcel writes
 * them. There is no equals or hashCode override, so two instances compare by identity.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Kitchen implements Parcelable {
    public static final Creator<Kitchen> CREATOR = new Creator<Kitchen>() {
        @Override
        public Kitchen[] newArray(int size) {
            return new Kitchen[size];
        }

        @Override
        public Kitchen createFromParcel(Parcel in) {
            return new Kitchen(in);
        }
    };
    @SerializedName(value = "kitchenId")
    private String id;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "isActive")
    private boolean isActive;

    public Kitchen() {
    }

    protected Kitchen(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        // The boolean is stored as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isActive = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return isActive;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeByte((byte) (isActive ? 1 : 0));
    }
}

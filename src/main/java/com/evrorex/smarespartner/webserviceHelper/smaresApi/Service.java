/*
 * Describes one service operation returned by the web service, readable by Gson under either of
 * two JSON names per field, and passes it between Android components as a Parcelable. Availability
 * is the only field with a setter. The Parcel constructor must read id, name, description and
 * availability in the same order that writeToParcel writes them.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Service implements Parcelable {

    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    @SerializedName(value = "OperationId", alternate = "id")
    private String id;
    @SerializedName(value = "OperationName", alternate = "serviceName")
    private String serviceName;
    @SerializedName(value = "OperationDescription", alternate = "serviceDescription")
    private String serviceDescription;
    /**
     * Boxed Boolean, so a missing JSON value stays null rather than becoming false.
     */
    @SerializedName(value = "IsAvailable", alternate = "isAvailable")
    private Boolean isAvailable;

    public Service() {
    }

    protected Service(Parcel in) {
        this.id = in.readString();
        this.serviceName = in.readString();
        this.serviceDescription = in.readString();
        // readValue pairs with writeValue, which records a type tag, so null, true and false all
        // survive the round trip.
        this.isAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getAvailable() {
        return isAvailable;
    }

    public String getDescription() {
        return serviceDescription;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return serviceName;
    }

    public void setAvailable(Boolean available) {
        isAvailable = available;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.serviceName);
        dest.writeString(this.serviceDescription);
        dest.writeValue(this.isAvailable);
    }
}

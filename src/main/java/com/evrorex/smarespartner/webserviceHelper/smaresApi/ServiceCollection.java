/*
 * Wraps the list of Service objects from a web service response, which Gson reads from either
 * "Operations" or "services", and parcels it as a typed list.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceCollection implements Parcelable {

    public static final Parcelable.Creator<ServiceCollection> CREATOR = new Parcelable.Creator<ServiceCollection>() {
        @Override
        public ServiceCollection createFromParcel(Parcel source) {
            return new ServiceCollection(source);
        }

        @Override
        public ServiceCollection[] newArray(int size) {
            return new ServiceCollection[size];
        }
    };


    @SerializedName(value = "Operations", alternate = "services")
    private ArrayList<Service> services;

    public ServiceCollection() {
    }

    protected ServiceCollection(Parcel in) {
        // Each element is rebuilt with Service.CREATOR; a list written as null comes back as null,
        // not as an empty list.
        this.services = in.createTypedArrayList(Service.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Service> getServices() {
        return services;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the element data, not class names, so the reader must know the element type,
        // which the constructor supplies.
        dest.writeTypedList(services);
    }
}

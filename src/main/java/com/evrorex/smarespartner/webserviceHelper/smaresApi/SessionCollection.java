/*
 * Holds one page of sessions along with a total count, which Gson reads from "locations" or
 * "sessions", and parcels them list first, then count, matching the constructor's read order.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SessionCollection implements Parcelable {

    public static final Parcelable.Creator<SessionCollection> CREATOR = new Parcelable.Creator<SessionCollection>() {
        @Override
        public SessionCollection createFromParcel(Parcel source) {
            return new SessionCollection(source);
        }

        @Override
        public SessionCollection[] newArray(int size) {
            return new SessionCollection[size];
        }
    };

    @SerializedName(value = "locations", alternate = "sessions")
    private List<Session> sessions;
    /**
     * Read as its own JSON field, so it can differ from the size of sessions; nothing here checks
     * one against the other.
     */
    @SerializedName(value = "totalCount")
    private int totalCount;

    public SessionCollection() {
    }

    protected SessionCollection(Parcel in) {
        // Each element is rebuilt through Session.CREATOR, which reads the Place fields before the
        // session's own fields.
        this.sessions = in.createTypedArrayList(Session.CREATOR);
        this.totalCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Session> getSessions() {
        return sessions;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sessions);
        dest.writeInt(this.totalCount);
    }
}

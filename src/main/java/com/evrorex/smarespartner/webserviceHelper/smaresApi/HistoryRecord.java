/*
 * Records one status change of an order: the new status, the creation timestamp as text, a note
 * and the person responsible. Gson fills the fields from JSON and accepts alternate key names. The
 * class round-trips through a Parcel with the status stored as its enum ordinal. equals and
 * hashCode use all four fields, and getCreateAtDate turns the stored timestamp string into a Date
 * on demand.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HistoryRecord implements Parcelable {
    public static final Creator<HistoryRecord> CREATOR = new Creator<HistoryRecord>() {
        @Override
        public HistoryRecord[] newArray(int size) {
            return new HistoryRecord[size];
        }

        @Override
        public HistoryRecord createFromParcel(Parcel in) {
            return new HistoryRecord(in);
        }
    };
    @SerializedName(value = "status")
    private OrderStatus status;
    @SerializedName(value = "createdAt")
    private String createdAt;
    /**
     * Deserialization accepts "notes" or "comment" for this field, and "user" or "createdBy" for
     * the next one.
     */
    @SerializedName(value = "notes", alternate = "comment")
    private String comment;
    @SerializedName(value = "user", alternate = "createdBy")
    private Person createdBy;

    public HistoryRecord() {
    }

    protected HistoryRecord(Parcel in) {
        int tmpStatus = in.readInt();
        // -1 marks a null status. Any other value indexes OrderStatus.values(), so the enum's
        // constant order must be the same when writing and when reading.
        status = tmpStatus == -1 ? null : OrderStatus.values()[tmpStatus];
        createdAt = in.readString();
        comment = in.readString();
        // Person's class loader is passed so the nested Parcelable's class can be resolved when
        // unmarshalling.
        createdBy = in.readParcelable(Person.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (!(obj instanceof HistoryRecord))
            return false;

        final HistoryRecord other = (HistoryRecord) obj;

        return new EqualsBuilder()
                .append(status, other.status)
                .append(createdAt, other.createdAt)
                .append(comment, other.comment)
                .append(createdBy, other.createdBy)
                .isEquals();
    }

    public String getComment() {
        return comment;
    }

    public Date getCreateAtDate() {
        // A fresh formatter is created on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared. The text is interpreted as UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            return formatter.parse(getCreatedAt());
        } catch (ParseException pEx) {
            ExceptionUtilities.reportException(pEx);
            return null;
        }
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Person getCreatedBy() {
        return createdBy;
    }

    public OrderStatus getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(status)
                .append(createdAt)
                .append(comment)
                .append(createdBy)
                .toHashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeString(createdAt);
        dest.writeString(comment);
        dest.writeParcelable(createdBy, flags);
    }
}

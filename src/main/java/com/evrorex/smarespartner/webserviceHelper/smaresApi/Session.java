/*
 * Models a session at a place by extending Place with identifiers, counts, money amounts and
 * timestamps, read by Gson under either of two JSON names, and carries it between Android
 * components as a Parcelable. Timestamps are kept as strings and are parsed on demand as UTC into
 * Date, which is null when the text is absent or unreadable. The money getters and setters assume
 * that total already includes the delivery charges and has the discount taken off, so each setter
 * swaps the old amount out of total before storing the new one. Parceling writes Place's fields
 * first, then this class's, and the constructor reads them back in that order.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Session extends Place implements Parcelable {

    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @SerializedName(value = "sessionId")
    private String sessionId;
    @SerializedName(value = "lastActionAt")
    private String lastActionAt;
    @SerializedName(value = "totalRequestCount", alternate = "totalOrderCount")
    private int totalOrderCount;
    @SerializedName(value = "requestCount", alternate = "newOrderCount")
    private int newOrderCount; //RequestCount
    @SerializedName(value = "totalPrice", alternate = "total")
    private BigDecimal total;
    @SerializedName(value = "returnedAmount", alternate = "returned")
    private BigDecimal returned;
    @SerializedName(value = "totalDiscount", alternate = "discount")
    private BigDecimal discount;
    @SerializedName(value = "deliveryCharge", alternate = "deliveryCharges")
    private BigDecimal deliveryCharges;
    @SerializedName(value = "printCount")
    private int printCount;
    @SerializedName(value = "sessionNo", alternate = "receiptNo")
    private int receiptNo;
    @SerializedName(value = "createdAt", alternate = "openedAt")
    private String openedAt;
    @SerializedName(value = "closedAt")
    private String closedAt;

    public Session() {
    }

    protected Session(Parcel in) {
        // Place's fields come first in the Parcel, matching the super.writeToParcel call at the
        // start of writeToParcel.
        super(in);
        this.sessionId = in.readString();
        this.lastActionAt = in.readString();
        this.totalOrderCount = in.readInt();
        this.newOrderCount = in.readInt();
        this.total = (BigDecimal) in.readSerializable();
        this.returned = (BigDecimal) in.readSerializable();
        this.discount = (BigDecimal) in.readSerializable();
        this.deliveryCharges = (BigDecimal) in.readSerializable();
        this.printCount = in.readInt();
        this.receiptNo = in.readInt();
        this.openedAt = in.readString();
        this.closedAt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getClosedAt() {
        return closedAt;
    }

    public Date getClosedAtDate() {
        // Parses only the leading date and time, to the second, with no zone in the text, and
        // reads it as UTC; a parse error is reported and yields null instead of throwing. The
        // other two date getters work the same way.
        if (closedAt == null) return null;
        SimpleDateFormat isoParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        isoParser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return isoParser.parse(closedAt);
        } catch (ParseException e) {
            ExceptionUtilities.reportException(e);
            return null;
        }
    }

    public BigDecimal getDeliveryCharges() {
        return deliveryCharges;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getEvenSplitAmount(int numberOfPriceParts) {
        // Splits total into equal parts rounded to two decimals, so 10.00 over 3 parts gives 3.33;
        // a part count of zero makes divide throw ArithmeticException.
        return getTotal().divide(BigDecimal.valueOf(numberOfPriceParts), 2, RoundingMode.HALF_UP);
    }

    public String getLastActionAt() {
        return lastActionAt;
    }

    public Date getLastActionAtDate() {
        if (lastActionAt == null) return null;
        SimpleDateFormat isoParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        isoParser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return isoParser.parse(lastActionAt);
        } catch (ParseException e) {
            ExceptionUtilities.reportException(e);
            return null;
        }
    }

    public int getNewOrderCount() {
        return newOrderCount;
    }

    public String getOpenedAt() {
        return openedAt;
    }

    public Date getOpenedAtDate() {
        if (openedAt == null) return null;
        SimpleDateFormat isoParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        isoParser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return isoParser.parse(openedAt);
        } catch (ParseException e) {
            ExceptionUtilities.reportException(e);
            return null;
        }
    }

    public int getPrintCount() {
        return printCount;
    }

    public String getReceiptNo() {
        // Pads to at least three digits, so 7 becomes "007" while 1234 stays "1234".
        return String.format(Locale.US, "%03d", receiptNo);
    }

    public BigDecimal getReturned() {
        return returned;
    }

    public String getSessionId() {
        return sessionId;
    }

    public BigDecimal getSubtotal() {
        // Undoes the adjustments built into total: a total of 25 with discount 5 and delivery 3
        // gives 25 + 5 - 3 = 27.
        return getTotal().add(getDiscount()).subtract(getDeliveryCharges());
    }

    public BigDecimal getTotal() {
        return total;
    }

    public int getTotalOrderCount() {
        return totalOrderCount;
    }

    public boolean isOpen() {
        // A session counts as open while it has a non-empty id, so setting the id to null or ""
        // through setSessionId makes isOpen return false.
        return !TextUtils.isEmpty(sessionId);
    }

    // Replaces the old delivery charges in the total with the new ones
    public void setDeliveryCharges(BigDecimal deliveryCharges) {
        // With total 27 and delivery 3, setting delivery to 5 gives 27 - 3 + 5 = 29; total must be
        // adjusted before the field is overwritten, because the old charge is still needed.
        total = total.subtract(this.deliveryCharges);
        total = total.add(deliveryCharges);
        this.deliveryCharges = deliveryCharges;
    }

    // Replaces the old discount in the total with the new one
    public void setDiscount(BigDecimal discount) {
        // With total 20 and discount 5, setting the discount to 2 gives 20 + 5 - 2 = 23; the old
        // discount is read before it is replaced.
        total = total.add(this.discount);
        total = total.subtract(discount);
        this.discount = discount;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first; any change to the field order here must be mirrored in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.sessionId);
        dest.writeString(this.lastActionAt);
        dest.writeInt(this.totalOrderCount);
        dest.writeInt(this.newOrderCount);
        dest.writeSerializable(this.total);
        dest.writeSerializable(this.returned);
        dest.writeSerializable(this.discount);
        dest.writeSerializable(this.deliveryCharges);
        dest.writeInt(this.printCount);
        dest.writeInt(this.receiptNo);
        dest.writeString(this.openedAt);
        dest.writeString(this.closedAt);
    }
}

/*
 * Holds the token reply that Gson fills from JSON keys such as access_token and .expires, and
 * makes it Parcelable so it can be passed between Android components. The Parcel constructor and
 * writeToParcel must keep the same field order. shouldRenew parses the .expires text and decides
 * whether the token is close to expiring.
 */
package com.evrorex.smarespartner.webserviceHelper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AccessToken implements Parcelable {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("userName")
    private String userName;
    @SerializedName(".issued")
    private String issueDate;
    @SerializedName(".expires")
    private String expirationDate;

    public static final Parcelable.Creator<AccessToken> CREATOR = new Parcelable.Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    public AccessToken() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three strings, then a long,
     * then three strings. Changing the order in only one of the two methods shifts every later
     * field.
     */
    protected AccessToken(Parcel in) {
        accessToken = in.readString();
        tokenType = in.readString();
        expiresIn = in.readLong();
        userName = in.readString();
        issueDate = in.readString();
        expirationDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(tokenType);
        dest.writeLong(expiresIn);
        dest.writeString(userName);
        dest.writeString(issueDate);
        dest.writeString(expirationDate);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns true when the expiration date cannot be parsed, so a bad or unexpected date format
     * always leads to a renewal instead of an error.
     */
    public boolean shouldRenew() {
        // Locale.ENGLISH lets the day and month names parse on devices set to any language.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ", Locale.ENGLISH);
        Date expirationDate = null;
        try {
            expirationDate = format.parse(getExpirationDate());
        } catch (ParseException e) {
            ExceptionUtilities.reportException(e);
        }
        // Both times are cut to whole minutes before subtracting. For example, expiry at 10:30:59
        // and now at 09:31:00 gives 630 - 571 = 59, which is under 60, so it renews. A token that
        // has already expired gives a negative difference and also renews.
        return expirationDate == null || (expirationDate.getTime() / 60000) - (new Date().getTime() / 60000) < 60; // smaller than an hour, we recommend a renew
    }
}

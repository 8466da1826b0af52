/*
 * Holds an organization's profile, contact, currency, tax and language settings as Gson reads
 * them, and carries them between components as a Parcelable. Gson accepts either a capitalized or
 * a lower-camel key for each field. Parceling writes every field, while equality and hashing use a
 * fixed subset of eleven, so two instances can be equal yet differ in currency symbol, tax
 * settings or languages. setClosed is the only setter.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrorex.smarespartner.utilities.HashCodeBuilder;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class Organization implements Parcelable
{

	/**
	 * The first key is the one Gson writes; the alternate is accepted only when reading.
	 */
	@SerializedName(value = "OrganizationId", alternate = "id")
	private String id;
	@SerializedName(value = "OrganizationName", alternate = "name")
	private String name;
	@SerializedName(value = "Description", alternate = "description")
	private String description;
	@SerializedName(value = "WelcomeMessage", alternate = "welcomeMessage")
	private String welcomeMessage;
	@SerializedName(value = "Address", alternate = "address")
	private String address;
	@SerializedName(value = "Phone", alternate = "phone")
	private String phone;
	@SerializedName(value = "Email", alternate = "email")
	private String email;
	@SerializedName(value = "Website", alternate = "website")
	private String website;
	@SerializedName(value = "CurrencyCode", alternate = "currencyCode")
	private String currencyCode;
	@SerializedName(value = "CurrencySymbol", alternate = "currencySymbol")
	private String currencySymbol;
	/**
	 * Stays 0 when the JSON has no fraction key, since an int field has no absent state.
	 */
	@SerializedName(value = "CurrencyFraction", alternate = "currencyFraction")
	private int currencyFraction;
	@SerializedName(value = "CoverImageId", alternate = "coverImageId")
	private String coverImageId;
	@SerializedName(value = "IsClosed", alternate = "isClosed")
	private boolean isClosed;
	/**
	 * Read from IsReceiptCounterEnabled in the capitalized form.
	 */
	@SerializedName(value = "IsReceiptCounterEnabled", alternate = "isSerialEnabled")
	private boolean isSerialEnabled;
	@SerializedName(value = "HasPrinter", alternate = "hasRemotePrinter")
	private boolean hasRemotePrinter;
	@SerializedName(value = "TaxEnabled", alternate = "isVATEnabled")
	private boolean isVATEnabled;
	/**
	 * Null when the JSON omits the tax percent; parceling and the getter pass that null through.
	 */
	@SerializedName(value = "TaxPercent", alternate = "vatPercentage")
	private BigDecimal vatPercentage;
	@SerializedName(value = "VatNumber", alternate = "vatNumber")
	private String vatNumber;
	/**
	 * Null when absent; writeStringArray and createStringArray carry a null array as null.
	 */
	@SerializedName(value = "Languages", alternate = "supportedLanguages")
	private String[] supportedLanguages;

	public static final Creator<Organization> CREATOR = new Creator<Organization>()
	{
		@Override
		public Organization createFromParcel(Parcel in)
		{
			return new Organization(in);
		}

		@Override
		public Organization[] newArray(int size)
		{
			return new Organization[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Field order here is the wire format. The Parcel constructor reads the same nineteen values
	 * in the same sequence, so a new field must be added at the same spot in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(welcomeMessage);
		dest.writeString(address);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(website);
		dest.writeString(currencyCode);
		dest.writeString(currencySymbol);
		dest.writeInt(currencyFraction);
		dest.writeString(coverImageId);
		// Booleans go out as one byte each: 1 for true and 0 for false.
		dest.writeByte((byte) (isClosed ? 1 : 0));
		dest.writeByte((byte) (isSerialEnabled ? 1 : 0));
		dest.writeByte((byte) (hasRemotePrinter ? 1 : 0));
		dest.writeByte((byte) (isVATEnabled ? 1 : 0));
		// BigDecimal has no typed Parcel writer, so it travels as a Serializable.
		dest.writeSerializable(vatPercentage);
		dest.writeString(vatNumber);
		dest.writeStringArray(supportedLanguages);
	}

	@Override
	public boolean equals(Object o)
	{

		if (o == null)
		{
			return false;
		}

		if (this == o)
		{
			return true;
		}

		if (!(o instanceof Organization))
		{
			return false;
		}

		Organization otherObject = (Organization) o;

		// Compares name, description, welcome message, address, phone, email, website, isClosed,
		// id, currency code and serial flag only. Currency symbol, fraction, printer, tax fields,
		// cover image and languages do not affect equality. A string absent on both sides counts
		// as equal.
		return TextUtils.equals(name, otherObject.name) &&
				TextUtils.equals(description, otherObject.description) &&
				TextUtils.equals(welcomeMessage, otherObject.welcomeMessage) &&
				TextUtils.equals(address, otherObject.address) &&
				TextUtils.equals(phone, otherObject.phone) &&
				TextUtils.equals(email, otherObject.email) &&
				TextUtils.equals(website, otherObject.website) &&
				isClosed == otherObject.isClosed &&
				TextUtils.equals(id, otherObject.id) &&
				TextUtils.equals(currencyCode, otherObject.currencyCode) &&
				isSerialEnabled == otherObject.isSerialEnabled;
	}

	@Override
	public int hashCode()
	{
		// Appends exactly the fields that equals compares, keeping equal instances at equal hash
		// codes.
		return new HashCodeBuilder().append(name).append(description).append(welcomeMessage).append(address).append(phone)
				.append(email).append(website).append(isClosed).append(id).append(currencyCode).append(isSerialEnabled).toHashCode();
	}

	public String getAddress()
	{
		return address;
	}

	public String getCoverImageId()
	{
		return coverImageId;
	}

	public String getCurrencyCode()
	{
		return currencyCode;
	}

	public int getCurrencyFraction()
	{
		return currencyFraction;
	}

	public String getCurrencySymbol()
	{
		return currencySymbol;
	}

	public String getDescription()
	{
		return description;
	}

	public String getEmail()
	{
		return email;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getPhone()
	{
		return phone;
	}

	/**
	 * Returns the stored array itself, so edits by the caller change this instance.
	 */
	public String[] getSupportedLanguages()
	{
		return supportedLanguages;
	}

	public BigDecimal getVATPercentage()
	{
		return vatPercentage;
	}

	public String getVatNumber()
	{
		return vatNumber;
	}

	public String getWebsite()
	{
		return website;
	}

	public String getWelcomeMessage()
	{
		return welcomeMessage;
	}

	public boolean isClosed()
	{
		return isClosed;
	}

	/**
	 * Reflects HasPrinter in the capitalized JSON form.
	 */
	public boolean isHasRemotePrinter()
	{
		return hasRemotePrinter;
	}

	public boolean isSerialEnabled()
	{
		return isSerialEnabled;
	}

	public boolean isVATEnabled()
	{
		return isVATEnabled;
	}

	/**
	 * isClosed takes part in equals and hashCode, so calling this on an instance held in a
	 * hash-based collection changes its hash code there.
	 */
	public void setClosed(boolean closed)
	{
		this.isClosed = closed;
	}

	@Override
	public String toString()
	{
		// Any list or log that prints the object shows only the name, or null when no name was
		// parsed.
		return name;
	}

	public Organization()
	{
	}

	/**
	 * Rebuilds an instance from a Parcel written by writeToParcel; reading any other layout
	 * misassigns fields.
	 */
	protected Organization(Parcel in)
	{
		this.id = in.readString();
		this.name = in.readString();
		this.description = in.readString();
		this.welcomeMessage = in.readString();
		this.address = in.readString();
		this.phone = in.readString();
		this.email = in.readString();
		this.website = in.readString();
		this.currencyCode = in.readString();
		this.currencySymbol = in.readString();
		this.currencyFraction = in.readInt();
		this.coverImageId = in.readString();
		// Any nonzero byte reads back as true.
		this.isClosed = in.readByte() != 0;
		this.isSerialEnabled = in.readByte() != 0;
		this.hasRemotePrinter = in.readByte() != 0;
		this.isVATEnabled = in.readByte() != 0;
		// The cast matches the BigDecimal written by writeSerializable.
		this.vatPercentage = (BigDecimal) in.readSerializable();
		this.vatNumber = in.readString();
		this.supportedLanguages = in.createStringArray();
	}
}

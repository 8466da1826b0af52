/*
 * Holds one place with its place id, section id, name and code, and passes it between components
 * as a Parcelable. Gson parses the id and the code under either of two key names.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Place implements Parcelable
{

	@SerializedName(value = "locationId", alternate = "placeId")
	private String placeId;
	@SerializedName(value = "sectionId")
	private String sectionId;
	@SerializedName(value = "name")
	private String name;
	@SerializedName(value = "locationCode", alternate = "code")
	private String code;

	/**
	 * Leaves every field null; Gson fills them when parsing.
	 */
	public Place()
	{}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	public String getPlaceId()
	{
		return placeId;
	}

	public String getSectionId()
	{
		return sectionId;
	}

	/**
	 * Writes the four strings in the order the Parcel constructor reads them, so changing one side
	 * alone shifts every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.placeId);
		dest.writeString(this.sectionId);
		dest.writeString(this.name);
		dest.writeString(this.code);
	}

	// <editor-fold defaultstate="collapsed" desc="parcelable">
	public static final Creator<Place> CREATOR = new Creator<Place>()
	{
		@Override
		public Place createFromParcel(Parcel in)
		{
			return new Place(in);
		}

		@Override
		public Place[] newArray(int size)
		{
			return new Place[size];
		}
	};

	protected Place(Parcel in)
	{
		this.placeId = in.readString();
		this.sectionId = in.readString();
		this.name = in.readString();
		this.code = in.readString();
	}
	// </editor-fold>
}

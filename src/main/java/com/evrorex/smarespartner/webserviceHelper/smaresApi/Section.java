/*
 * Holds a section with an id, a name, a list of item strings and a list of places, parsed by Gson
 * and passed as a Parcelable. Places can also be attached later through setPlaces.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Section implements Parcelable
{

	@SerializedName(value = "SectionId", alternate = "id")
	private String id;
	@SerializedName(value = "SectionName", alternate = "name")
	private String name;
	@SerializedName(value = "Items", alternate = "items")
	private List<String> items;

	/**
	 * Carries no SerializedName, so Gson matches it by its field name, places.
	 */
	@Expose
	private List<Place> places;

	public Section()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getId()
	{
		return id;
	}

	public List<String> getItems()
	{
		return items;
	}

	public String getName()
	{
		return name;
	}

	public List<Place> getPlaces()
	{
		return places;
	}

	public void setPlaces(List<Place> places)
	{
		this.places = places;
	}

	/**
	 * Writes id, name, items and places in the order the Parcel constructor reads them back.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeStringList(this.items);
		dest.writeTypedList(this.places);
	}

	/**
	 * Leaves items and places null until they are set; a null list is parceled and read back as
	 * null.
	 */
	public Section(final String id, final String name)
	{
		this.id = id;
		this.name = name;
	}

	// <editor-fold defaultstate="collapsed" desc="parcelable">
	public static final Creator<Section> CREATOR = new Creator<Section>()
	{
		@Override
		public Section createFromParcel(Parcel in)
		{
			return new Section(in);
		}

		@Override
		public Section[] newArray(int size)
		{
			return new Section[size];
		}
	};

	protected Section(Parcel in)
	{
		this.id = in.readString();
		this.name = in.readString();
		this.items = in.createStringArrayList();
		this.places = in.createTypedArrayList(Place.CREATOR);
	}
	// </editor-fold>
}

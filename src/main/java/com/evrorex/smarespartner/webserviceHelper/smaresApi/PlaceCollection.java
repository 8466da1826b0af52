/*
 * Wraps one page of places with a total count, as Gson reads them from a locations or places key,
 * and parcels both together.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaceCollection implements Parcelable
{
	@SerializedName(value = "locations", alternate = "places")
	private List<Place> places;
	/**
	 * Read from its own JSON key, so it is not derived from the size of places.
	 */
	@SerializedName(value = "totalCount")
	private int totalCount;

	public PlaceCollection()
	{
	}

	public List<Place> getPlaces()
	{
		return places;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Places go first as a typed list, rebuilt by createTypedArrayList with Place.CREATOR, and the
	 * count follows; the Parcel constructor keeps this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeTypedList(this.places);
		dest.writeInt(this.totalCount);
	}

	// <editor-fold defaultstate="collapsed" desc="parcelable">
	public static final Creator<PlaceCollection> CREATOR = new Creator<PlaceCollection>()
	{
		@Override
		public PlaceCollection createFromParcel(Parcel in)
		{
			return new PlaceCollection(in);
		}

		@Override
		public PlaceCollection[] newArray(int size)
		{
			return new PlaceCollection[size];
		}
	};

	protected PlaceCollection(Parcel in)
	{
		this.places = in.createTypedArrayList(Place.CREATOR);
		this.totalCount = in.readInt();
	}
	// </editor-fold>
}

/*
 * Holds one order level as Gson reads it (an id, a number of seconds and a color string) and
 * carries it between Android components as a Parcelable. Equality and hash code both use all three
 * fields, so two levels parsed from the same JSON compare equal.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;

public class OrderLevel implements Parcelable
{

	@SerializedName(value = "RequestLevelId")
	private String id;
	@SerializedName(value = "seconds")
	private int seconds;
	@SerializedName(value = "color")
	private String color;

	public static final Creator<OrderLevel> CREATOR = new Creator<OrderLevel>()
	{
		@Override
		public OrderLevel createFromParcel(Parcel in)
		{
			return new OrderLevel(in);
		}

		@Override
		public OrderLevel[] newArray(int size)
		{
			return new OrderLevel[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes id, seconds and color in this order. The Parcel constructor reads them back in the
	 * same order, so both must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeInt(seconds);
		dest.writeString(color);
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

		if (!(o instanceof OrderLevel))
		{
			return false;
		}

		OrderLevel otherObject = (OrderLevel) o;

		// EqualsBuilder compares the three fields pairwise, and hashCode appends the same three
		// fields, which keeps equal levels hashing alike.
		return new EqualsBuilder()
				.append(id, otherObject.id)
				.append(seconds, otherObject.seconds)
				.append(color, otherObject.color)
				.isEquals();
	}

	public String getColor()
	{
		return color;
	}

	public String getId()
	{
		return id;
	}

	public int getSeconds()
	{
		return seconds;
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
				.append(id)
				.append(seconds)
				.append(color)
				.toHashCode();
	}

	public OrderLevel()
	{
	}

	protected OrderLevel(Parcel in)
	{
		this.id = in.readString();
		this.seconds = in.readInt();
		this.color = in.readString();
	}
}

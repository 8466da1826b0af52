/*
 * Maps order states to integer codes. Gson writes each one as its numeric string and, when
 * reading, also accepts the constant's name, so "2" and "POSTPONED" both parse to POSTPONED.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public enum OrderStatus
{
	@SerializedName(value = "0", alternate = "NEW")
	NEW(0),
	@SerializedName(value = "1", alternate = "IN_PROGRESS")
	IN_PROGRESS(1),
	@SerializedName(value = "2", alternate = "POSTPONED")
	POSTPONED(2),
	@SerializedName(value = "3", alternate = "DONE")
	DONE(3),
	@SerializedName(value = "4", alternate = "CANCELED")
	CANCELED(4);

	private final int value;

	OrderStatus(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}

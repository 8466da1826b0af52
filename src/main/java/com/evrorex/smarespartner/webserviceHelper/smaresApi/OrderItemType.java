/*
 * Pairs each order item kind with an integer code that Gson reads and writes as the string "0" or
 * "1".
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public enum OrderItemType
{

	@SerializedName(value = "0")
	SALE(0),
	@SerializedName(value = "1")
	RETURN(1);

	private final int value;

	OrderItemType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}

/*
 * Lists the kitchen states of an order item, each with a numeric code.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Kitchen status of an order item. Parceled by ordinal, so DEFAULT stays first.
 */
@Keep
public enum OrderItemStatus
{
	/**
	 * Gson maps these names and not the constant names, so JSON carries the status as "0" or "1";
	 * value holds the same number for code that needs an int.
	 */
	@SerializedName(value = "0")
	DEFAULT(0),
	@SerializedName(value = "1")
	READY(1);

	private final int value;

	OrderItemStatus(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}

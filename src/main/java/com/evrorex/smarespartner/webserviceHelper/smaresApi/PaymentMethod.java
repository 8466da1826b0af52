/*
 * Maps payment kinds to integer codes that Gson reads from either the number or the name, and adds
 * a reverse lookup from code to constant.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.support.annotation.Keep;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.util.EnumSet;

@Keep
public enum PaymentMethod
{
	@SerializedName(value = "0", alternate = "CASH")
	CASH(0),
	@SerializedName(value = "1", alternate = "CREDIT_CARD")
	CREDIT_CARD(1),
	@SerializedName(value = "2", alternate = "GIFT")
	GIFT(2),
	@SerializedName(value = "3", alternate = "DEBIT_CARD")
	DEBIT_CARD(3);

	private final int value;
	/**
	 * Static initializers run in source order, so this map exists before the block below fills it.
	 */
	private static final SparseArray<PaymentMethod> lookup = new SparseArray<PaymentMethod>();

	static
	{
		for (PaymentMethod s : EnumSet.allOf(PaymentMethod.class))
		{
			lookup.put(s.value, s);
		}
	}

	PaymentMethod(int value)
	{
		this.value = value;
	}

	/**
	 * Returns null for a code with no constant, such as 4.
	 */
	public static PaymentMethod valueOf(int i)
	{
		return lookup.get(i);
	}

	public int getValue()
	{
		return value;
	}
}

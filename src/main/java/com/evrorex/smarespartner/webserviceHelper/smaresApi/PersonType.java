/*
 * Lists the kinds of person on a history record; Gson reads the code "0" as CUSTOMER.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of person behind a history record; staff read as null. Parceled by ordinal.
 */
@Keep
public enum PersonType
{
	@SerializedName(value = "0")
	CUSTOMER
}

/*
 * Collects optional filters for an order query and flattens them into a key-value map through
 * getMap. The setters can fill the fields in any order before that call, and each unset or empty
 * field is left out of the map.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.text.TextUtils;

import com.evrorex.smarespartner.utilities.Utilities;

import java.util.HashMap;

public class OrderSearchCriteria
{
	// <editor-fold defaultstate="collapsed" desc="fields">
	private String lastTimestamp;
	private String firstTimestamp;
	private Integer pageSize; // Nullable integer
	private OrderStatus[] statuses;
	private String placeId;
	private String kitchenId;
	private String sessionId;

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="constructor">
	public OrderSearchCriteria()
	{
	}

	/**
	 * Only the page size is set here; every other filter stays null until its setter runs.
	 */
	public OrderSearchCriteria(int pageSize)
	{
		this.pageSize = pageSize;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="methods">
	public HashMap<String, Object> getMap()
	{
		HashMap<String, Object> map = new HashMap<String, Object>();

		if (!TextUtils.isEmpty(lastTimestamp))
			map.put("LastTimestamp", lastTimestamp);
		if (!TextUtils.isEmpty(firstTimestamp))
			map.put("FirstTimestamp", firstTimestamp);
		if (pageSize != null)
			map.put("PageSize", pageSize);
		// Each status becomes its own indexed key holding the numeric code, so setStatuses(NEW,
		// DONE) gives Status[0]=0 and Status[1]=3.
		if (!Utilities.isArrayNullOrEmpty(statuses))
			for (int i = 0; i < statuses.length; i++)
				map.put(String.format("Status[%s]", i), statuses[i].getValue());
		// The place id is sent under the LocationId key.
		if (!TextUtils.isEmpty(placeId))
			map.put("LocationId", placeId);
		if (!TextUtils.isEmpty(kitchenId))
			map.put("kitchenId", kitchenId);
		if (!TextUtils.isEmpty(sessionId)) {
			map.put("SessionId", sessionId);
		}

		return map;
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="properties">
	public void setFirstTimestamp(String firstTimestamp)
	{
		this.firstTimestamp = firstTimestamp;
	}

	public void setKitchenId(String kitchenId)
	{
		this.kitchenId = kitchenId;
	}

	public void setLastTimestamp(String lastTimestamp)
	{
		this.lastTimestamp = lastTimestamp;
	}

	public void setPageSize(Integer pageSize)
	{
		this.pageSize = pageSize;
	}

	public void setPlaceId(String placeId)
	{ this.placeId = placeId; }

	public void setSessionId(String sessionId)
	{ this.sessionId = sessionId; }

	/**
	 * Varargs store the passed array itself. Calling with no arguments gives an empty array, which
	 * getMap skips.
	 */
	public void setStatuses(OrderStatus... status)
	{
		this.statuses = status;
	}

	// </editor-fold>
}

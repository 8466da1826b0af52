/*
 * Holds an optional page size and page number and turns them into a query map; a null value leaves
 * its key out.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import java.util.HashMap;

public class SearchCriteria
{
	private Integer pageSize;
	private Integer pageNumber;

	/**
	 * Both values stay null, so getMap returns an empty map.
	 */
	public SearchCriteria()
	{}

	public SearchCriteria(final Integer pageSize)
	{
		this.pageSize = pageSize;
	}

	public SearchCriteria(Integer pageSize, Integer pageNumber)
	{
		this.pageSize = pageSize;
		this.pageNumber = pageNumber;
	}

	public HashMap<String, Object> getMap()
	{
		// For pageSize 20 and no page number, the map is {PageSize=20}.
		HashMap<String, Object> map = new HashMap<>();

		if (pageSize != null)
			map.put("PageSize", pageSize);

		if (pageNumber != null)
			map.put("PageNumber", pageNumber);

		return map;
	}

	public void setPageNumber(Integer pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public void setPageSize(Integer pageSize)
	{
		this.pageSize = pageSize;
	}
}

/*
 * Adds an open-session filter to the paging criteria and puts it into the request map after the
 * paging keys.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import java.util.HashMap;

public class PlaceSearchCriteria extends SearchCriteria
{
	/**
	 * true to return only places with open sessions, false otherwise
	 */
	private Boolean onlyWithOpenSessions; // nullable boolean

	public PlaceSearchCriteria(int pageSize, int pageNumber, boolean onlyWithOpenSessions)
	{
		super(pageSize, pageNumber);
		this.onlyWithOpenSessions = onlyWithOpenSessions;
	}

	public PlaceSearchCriteria(int pageSize, boolean onlyWithOpenSessions)
	{
		super(pageSize);
		this.onlyWithOpenSessions = onlyWithOpenSessions;
	}

	/**
	 * Sets no paging, so the map carries only HasOpenSession.
	 */
	public PlaceSearchCriteria(boolean onlyWithOpenSessions)
	{
		this.onlyWithOpenSessions = onlyWithOpenSessions;
	}

	@Override
	public HashMap<String, Object> getMap()
	{
		// Starts from the parent's map, so the paging keys come along.
		HashMap<String, Object> map = super.getMap();
		if (onlyWithOpenSessions != null)
			map.put("HasOpenSession", onlyWithOpenSessions);
		return map;
	}

	/**
	 * Passing null drops the HasOpenSession key from later maps.
	 */
	public void setOnlyWithOpenSessions(Boolean hasOpenSession)
	{
		this.onlyWithOpenSessions = hasOpenSession;
	}
}

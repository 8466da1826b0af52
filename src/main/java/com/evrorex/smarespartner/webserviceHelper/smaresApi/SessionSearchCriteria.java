/*
 * Adds a session-number filter and a closed-only filter to the paging search criteria, and puts
 * them into the parameter map only once they are set.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import java.util.HashMap;

public class SessionSearchCriteria extends SearchCriteria {

    private Boolean onlyClosedSessions;
    private String sessionNo;

    public SessionSearchCriteria() {
        super();
    }

    public SessionSearchCriteria(int pageSize) {
        super(pageSize);
    }

    public SessionSearchCriteria(int pageSize, int pageNumber) {
        super(pageSize, pageNumber);
    }

    @Override
    public HashMap<String, Object> getMap() {
        HashMap<String, Object> map = super.getMap();
        // Filters that are still null are left out of the map, so it carries no entry for them
        // instead of a default value.
        if (sessionNo != null) {
            map.put("SessionNumber", sessionNo);
        }
        if (onlyClosedSessions != null) {
            map.put("OnlyClosedSessions", onlyClosedSessions);
        }
        return map;
    }

    public void setOnlyClosedSessions(Boolean onlyClosedSessions) {
        this.onlyClosedSessions = onlyClosedSessions;
    }

    public void setSessionNo(String sessionNo) {
        this.sessionNo = sessionNo;
    }
}

package com.evrorex.smarespartner.ui;

/**
 * How the main screen shows a section: its title, and whether it has the filter button in the
 * action bar, with that button's icon and content description.
 */
public class FragmentMetadata {
    private final String title;
    private final boolean hasFilter;
    private final int filterIcon;
    private final int filterDescription;

    public FragmentMetadata(String title, boolean hasFilter, int filterIcon, int filterDescription) {
        this.title = title;
        this.hasFilter = hasFilter;
        this.filterIcon = filterIcon;
        this.filterDescription = filterDescription;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasFilter() {
        return hasFilter;
    }

    public int getFilterIcon() {
        return filterIcon;
    }

    public int getFilterDescription() {
        return filterDescription;
    }
}

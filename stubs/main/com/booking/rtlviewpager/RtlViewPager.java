// Stand-in for RtlViewPager's com.booking.rtlviewpager.RtlViewPager (no registry serves it). The
// callers only set an adapter and hand the pager to a TabLayout, so this is a plain ViewPager: pages
// keep their left-to-right order in right-to-left layouts.
package com.booking.rtlviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

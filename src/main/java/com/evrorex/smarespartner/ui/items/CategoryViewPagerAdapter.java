/*
 * Supplies one ItemsFragment page per category, titled with the category name, from the list
 * passed in. The list is kept by reference, so clearing it and calling notifyDataSetChanged
 * empties the pager. Because getItemPosition returns POSITION_NONE for every page, each data
 * change makes the pager drop its existing pages and build them again.
 */
package com.evrorex.smarespartner.ui.items;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;

import java.util.List;

public class CategoryViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Category> categories;

    CategoryViewPagerAdapter(FragmentManager fm, List<Category> categories) {
        super(fm);

        this.categories = categories;
    }

    @Override
    public Fragment getItem(final int position) {
        Log.i("ViewPagerAdapter", "getItem(position)");
        return ItemsFragment.newInstance(categories.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    @Override
    public int getCount() {
        Log.i("ViewPagerAdapter", "getCount()");
        return categories.size();
    }
}

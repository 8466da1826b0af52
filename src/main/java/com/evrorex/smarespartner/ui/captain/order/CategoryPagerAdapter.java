/*
 * Feeds the order screen's pager with one items page per category, each page titled with its
 * category's name. The constructor builds every page up front, so page positions match category
 * positions. getItem hands out those prebuilt pages, and getFragments exposes the list so the
 * activity can redraw each page's grid.
 */
package com.evrorex.smarespartner.ui.captain.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Drives both the page count and the titles, and both are read from it at each call.
     */
    private final List<Category> categories;
    private final List<ItemsFragment> fragments;

    CategoryPagerAdapter(FragmentManager fm, List<Category> categories) {
        super(fm);
        this.categories = categories;
        this.fragments = new ArrayList<>();

        // Pages are built in category order, so index i of fragments always serves category i.
        for (Category category : this.categories)
            this.fragments.add(ItemsFragment.newInstance(category));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * After the activity is recreated the fragment manager hands back the restored page without
     * calling getItem, so that page takes its place in getFragments.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ItemsFragment fragment = (ItemsFragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    public List<ItemsFragment> getFragments() {
        return fragments;
    }
}

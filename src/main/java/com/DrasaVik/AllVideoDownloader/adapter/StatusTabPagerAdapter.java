/*
 * Backs a tabbed pager with two parallel lists: addFragment appends a fragment and its title at
 * the same index, so getItem and getPageTitle read matching entries and getCount follows the
 * fragment list.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class StatusTabPagerAdapter extends FragmentPagerAdapter {
    private final List fragments = new ArrayList();
    private final List titles = new ArrayList();

    public StatusTabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public final Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    public final int getCount() {
        return this.fragments.size();
    }

    /**
     * Both lists grow together only here, which keeps each title at the same position as its
     * fragment.
     */
    public final void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    public final CharSequence getPageTitle(int position) {
        return (CharSequence) this.titles.get(position);
    }
}

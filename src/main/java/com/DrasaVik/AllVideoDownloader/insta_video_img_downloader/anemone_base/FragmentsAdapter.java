/*
 * Serves a list of fragments to a ViewPager by position, with the page count equal to the list
 * size.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class FragmentsAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public FragmentsAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return  this.fragments.size();
    }

    /**
     * Returning POSITION_NONE makes the pager remove and instantiate every page again whenever
     * notifyDataSetChanged is called, so changed fragments are shown at once.
     */
    @Override
    public int getItemPosition(Object object) {
        //刷新
        return POSITION_NONE;
    }
}

/*
 * Supplies a view pager with fragments and tab titles held in two parallel lists. Each addFragment
 * call adds a page and its title at the same index, and the pager reads the fragment, title and
 * count from those lists.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class TabPagerAdapter
  extends FragmentPagerAdapter
{
  private final List<Fragment> fragments = new ArrayList();
  private final List<String> titles = new ArrayList();
 
  public TabPagerAdapter(FragmentManager paramFragmentManager)
  {
    super(paramFragmentManager);
  }
 
  /**
   * Appends to both lists at once so that index i names the same page in each; pages should be
   * added before the pager asks for its count.
   */
  public final void addFragment(Fragment paramFragment, String paramString)
  {
    this.fragments.add(paramFragment);
    this.titles.add(paramString);
  }
 
  public final int getCount()
  {
    return this.fragments.size();
  }
 
  public final Fragment getItem(int paramInt)
  {
    return (Fragment)this.fragments.get(paramInt);
  }
 
  public final CharSequence getPageTitle(int paramInt)
  {
    return (CharSequence)this.titles.get(paramInt);
  }
}

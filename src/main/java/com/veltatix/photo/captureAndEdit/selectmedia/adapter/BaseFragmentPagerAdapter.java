/*
 * Serves a fixed list of fragments to a view pager, with the tab title for each page taken from a
 * second list at the same position.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;
    private List<String> mTabTitles;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> tabTitles) {
        super(fm);

        mFragmentList = fragmentList;
        mTabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list, and a null fragment list gives zero
        // pages. The title list must hold at least as many entries.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitles.get(position);
    }
}

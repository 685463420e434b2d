/*
 * Pager adapter over a fixed list of fragments, with optional page titles taken from names.
 */
package com.xy.huanleplus.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private String[] names;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    public void setName(String[] names) {
        this.names = names;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without setName every title is null; names needs one entry per fragment, so three
        // fragments need names[0] to names[2].
        return names == null ? null : names[position];
    }
}

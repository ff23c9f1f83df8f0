/*
 * Feeds a ViewPager from a list of fragments set through initialize(). Until then the list is
 * empty, so the pager shows no pages.
 */
package com.soltelio.spiiky.Controllers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments, given once through initialize().
 */
public class GenericFragPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();

    public GenericFragPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void initialize(ArrayList<Fragment> fragments) {
        // The caller's list is kept, not copied, so later changes to it reach the pager after
        // another notifyDataSetChanged.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }
}

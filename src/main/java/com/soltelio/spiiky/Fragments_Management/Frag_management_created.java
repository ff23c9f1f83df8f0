/*
 * Shows two swipeable pages, active and ended offers, under matching tabs, and opens on the page
 * the caller picked. newInstance stores that pick in the arguments, and onCreate reads it into
 * cur_frag. onCreateView finds the pager and tab views and then calls setUI, so setUI must not run
 * before those views exist. The adapter builds each page as a list fragment of type 0 or 1, and
 * the tab titles follow the same position rule, so both must change together if pages are added.
 */
package com.soltelio.spiiky.Fragments_Management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.soltelio.spiiky.R;

/**
 * Created offers screen with two tabs: active offers and ended offers, each a
 * Frag_management_created_list of that type.
 */
public class Frag_management_created extends Fragment {

    private int cur_frag = 0; // 0 -> active, 1 -> ended
    private ViewPager2 pager;
    private TabLayout tab_layout;

    // Empty constructor
    public Frag_management_created() {
    }

    // Method to start the fragment
    public static Frag_management_created newInstance(int frag) {
        Frag_management_created fragment = new Frag_management_created();
        Bundle b = new Bundle();
        // The value is kept in the arguments rather than a field, so it is still there when the
        // framework recreates the fragment through the empty constructor.
        b.putInt("cur_frag", frag);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Values other than -1 pass unchanged: 1 opens ended offers, and ViewPager2 clamps a
            // larger index to the last page.
            cur_frag = getArguments().getInt("cur_frag", 0);
            // -1 (no sub-view requested) is mapped to the first tab, active.
            if (cur_frag == -1) {
                cur_frag = 0;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_management_created, container, false);
        pager = v.findViewById(R.id.pager);
        tab_layout = v.findViewById(R.id.tab_layout_frag_created);
        setUI();
        return v;
    }

    public void setUI() {
        PagerAdapter pagerAdapter = new PagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps the other page built beside the shown one, so
        // switching tabs does not recreate its list.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(cur_frag);

        // This runs after setAdapter because TabLayoutMediator.attach throws when the pager has no
        // adapter. The mediator makes one tab per page and keeps tab selection and swipe position
        // in step.
        new TabLayoutMediator(tab_layout, pager, (tab, position) -> {
            if (position <= 0) {
                tab.setText(R.string.active_offers);
            } else {
                tab.setText(R.string.ended_offers);
            }
        }).attach();
    }

    private static class PagerAdapter extends FragmentStateAdapter {

        public PagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // Position 0 gives list type 0 and every other position gives type 1. getItemCount
            // keeps positions at 0 and 1.
            return Frag_management_created_list.newInstance(position <= 0 ? 0 : 1);
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
}

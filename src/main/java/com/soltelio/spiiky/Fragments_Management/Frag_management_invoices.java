/*
 * Hosts two invoice lists in a ViewPager2 with linked tabs, the first for invoices still to pay
 * and the second for paid ones, and opens on the tab given in the arguments. Each page is a
 * Frag_management_invoices_list created with the type that matches its position.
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

public class Frag_management_invoices extends Fragment {

    /**
     * Page to open; -1 from the arguments is read as 0, and any other value goes to setCurrentItem
     * as it is.
     */
    private int cur_frag = 0; // 0 -> to pay, 1 -> paid
    private ViewPager2 pager;
    private TabLayout tab_layout;

    // Empty constructor
    public Frag_management_invoices() {
    }

    // Method to start the fragment
    public static Frag_management_invoices newInstance(int frag) {
        Frag_management_invoices fragment = new Frag_management_invoices();
        Bundle b = new Bundle();
        b.putInt("cur_frag", frag);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cur_frag = getArguments().getInt("cur_frag", 0);
            if (cur_frag == -1) {
                cur_frag = 0;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_billing, container, false);
        pager = v.findViewById(R.id.pager);
        tab_layout = v.findViewById(R.id.tab_layout_frag_billing);
        setUI();
        return v;
    }

    public void setUI() {
        // Set up the pager and link the tabs to it
        PagerAdapter pagerAdapter = new PagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // With two pages, a limit of one keeps the page next to the current one laid out as well.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(cur_frag);

        // Tab titles follow the same position rule as createFragment, so position 0 is labelled
        // not paid and every other position paid.
        new TabLayoutMediator(tab_layout, pager, (tab, position) -> {
            if (position <= 0) {
                tab.setText(R.string.not_paid);
            } else {
                tab.setText(R.string.paid);
            }
        }).attach();
    }

    private static class PagerAdapter extends FragmentStateAdapter {

        public PagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // Position 0 becomes type 0, to pay; any other position becomes type 1, paid.
            return Frag_management_invoices_list.newInstance(position <= 0 ? 0 : 1);
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages, matching the two tab titles.
            return 2;
        }
    }
}

/*
 * Shows a pager of fidelity pages and can open it at a tab chosen from a navigation target. The
 * factories store a "tab" index and an optional "target" in the arguments. onCreate reads them
 * into preselectTab and target, and onViewCreated attaches the adapter and applies preselectTab
 * once. A broadcast receiver is registered in onCreate and unregistered in onDestroy; it routes
 * API results to onApiResult, which only shows an error dialog when AMErrors returns one.
 */
package com.soltelio.spiiky.Fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.spiiky.Activities.TabSelectionParams;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.api.data.Target;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class Frag_fidelity_v2 extends Fragment implements AMActivityUtils.ApiResultListener {

    /**
     * Tab index to select once the pager exists; -1 leaves the pager on its default page.
     */
    private int preselectTab = -1;
    /**
     * Target handed to the page at position 0; stays null when the arguments carry no Target.
     */
    Target target = null;

    /**
     * Any value is stored, including -1; onViewCreated applies only non-negative indexes.
     */
    public static Frag_fidelity_v2 newInstance(int tab) {
        Frag_fidelity_v2 fragment = new Frag_fidelity_v2();

        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Maps the target view code to a tab: 60, 13 and 38 give 0, 39 gives 1, and any other code
     * gives -1, so no tab is forced. For example, code 13 stores tab 0 together with the target.
     */
    public static Frag_fidelity_v2 newInstance(TabSelectionParams params) {
        Frag_fidelity_v2 fragment = new Frag_fidelity_v2();
        Target targetToHandle = params.getTargetToHandle();
        // Without a target the fragment gets no arguments at all, so preselectTab and target keep
        // their defaults.
        if(targetToHandle == null) return fragment;
        Bundle args = new Bundle();
        int tab = -1;
        switch(targetToHandle.getTargetView()) {
            case 60: case 13: case 38: tab = 0; break;
            case 39: tab = 1; break;
        }
        args.putInt("tab", tab);
        args.putSerializable("target", targetToHandle);
        fragment.setArguments(args);

        return fragment;
    }

    ViewPager pager;
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_fidelity_v2, container, false);

        pager = v.findViewById(R.id.pager);


        return v;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pager.setAdapter(new Adapter(getChildFragmentManager()));
        if(preselectTab >= 0) {
            pager.setCurrentItem(preselectTab);
        }
        // The field outlives the view, so resetting it stops a later view recreation from forcing
        // the tab again.
        preselectTab = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            preselectTab = getArguments().getInt("tab", -1);
            Serializable target = getArguments().getSerializable("target");
            // The instanceof check also rejects a missing "target" entry, which leaves the field
            // null.
            if(target instanceof Target) {
                this.target = (Target) target;
            }
        }
        String[] actions = {
                "com.soltelio.spiiky.ACTION_COMPLETE_GIFT_INFO_DIALOG",
        };
        // Registered in onCreate and kept until onDestroy, so results can arrive while no view
        // exists; onApiResult only needs the activity.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);
    }

    BroadcastReceiver bRec;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(bRec != null)
            AMActivityUtils.unregisterForApiManager(getActivity(), bRec);

    }

    @Override
    public void onApiResult(Intent i) {

        // A missing result extra defaults to 200. The result is dropped unless AMErrors builds a
        // dialog for it.
        int result = i.getIntExtra("result", 200);
        String error = i.getStringExtra("error");

        Dialog d = AMErrors.getErrorDialog(getActivity(), result, error);
        if (d != null) {
            d.show();
            return;
        }
    }

    class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @NotNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                // Receives this fragment's target, which may be null.
                case 0: return Frag_fidelity_v2_History.newInstance(target);
                case 1: return new Frag_fidelity_v2_Campaigns();
            }
            return new Fragment();
        }

        @Override
        public int getCount() {
            // The pager only requests positions below this count, so only position 0 is ever built
            // while it returns 1.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return getString(R.string.fidelity_tab_history);
                case 1: return getString(R.string.fidelity_tab_campaigns);
            }
            return null;
        }
    }
}

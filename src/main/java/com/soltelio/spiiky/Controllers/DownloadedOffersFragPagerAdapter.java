/*
 * Pages two lists of downloaded offers in a ViewPager: not-used offers at position 0 and used
 * offers at position 1. The constructor creates both fragments up front, and getItem hands them
 * out. instantiateItem then replaces each field with the fragment the FragmentManager actually
 * attached, which can be a restored instance. Because of that, reloadFrags reloads the fragments
 * that are on screen.
 */
package com.soltelio.spiiky.Controllers;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.soltelio.spiiky.Fragments_Offers.Frag_offers_downloaded_list;

public class DownloadedOffersFragPagerAdapter extends FragmentPagerAdapter {

    private Frag_offers_downloaded_list fragDownloadedUsed;
    private Frag_offers_downloaded_list fragDownloadedNotUsed;

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i){
            case 0: return fragDownloadedNotUsed;
            case 1: return fragDownloadedUsed;
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        switch (position){
            // After a state restore, super may return a fragment re-created by the FragmentManager
            // instead of the one built in the constructor. Storing it here keeps reloadFrags
            // working on the live instance.
            case 0: fragDownloadedNotUsed = (Frag_offers_downloaded_list) item; break;
            case 1: fragDownloadedUsed = (Frag_offers_downloaded_list) item; break;
        }
        return item;
    }

    /**
     * Both fields are set in the constructor and are only replaced with non-null attached
     * fragments, so both reloads always have a target.
     */
    public void reloadFrags(){
        fragDownloadedNotUsed.reload();
        fragDownloadedUsed.reload();
    }

    public DownloadedOffersFragPagerAdapter(FragmentManager manager) {
        super(manager);
        fragDownloadedNotUsed = Frag_offers_downloaded_list.newInstance(false);
        fragDownloadedUsed = Frag_offers_downloaded_list.newInstance(true);
    }
}

/*
 * Hosts a two-tab pager for company offers: tab 0 shows the new-offer form and tab 1 shows the
 * contact request form. The tabs are linked to the ViewPager before its adapter is set, and the
 * pages are kept in the child fragment manager.
 */
package com.soltelio.spiiky.bs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.soltelio.spiiky.Fragments.BaseFragment
import com.soltelio.spiiky.R
import com.soltelio.spiiky.databinding.FragmentCompanyOfferV2Binding

class CompanyOfferSupportFragment : BaseFragment<FragmentCompanyOfferV2Binding>() {
    override fun inflateBinding(inflater: LayoutInflater): FragmentCompanyOfferV2Binding {
        return FragmentCompanyOfferV2Binding.inflate(layoutInflater)
    }

    companion object {
        /**
         * Returns a fresh fragment with no arguments set.
         */
        fun newInstance(value: Int?) : CompanyOfferSupportFragment {
            return CompanyOfferSupportFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Linking first is fine, since the TabLayout picks up the tabs once the adapter below is
        // attached.
        view.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(view.findViewById<ViewPager>(R.id.viewPager))

        view.findViewById<ViewPager>(R.id.viewPager).adapter = PagerAdapter(childFragmentManager)
    }

    /**
     * Because the state adapter can destroy pages and rebuild them, getItem returns a new fragment
     * on each call. Position 1 maps to the contact page, and any other position maps to the create
     * page.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return if (position == 1){
                CompanyOfferContactRequestFragment()
            }else {
                CompanyOfferCreateNewFragment()
            }
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Titles follow the same mapping as getItem, so each tab label matches its page.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return if (position == 1){
                "RICHIEDI SUPPORTO"
            } else {
                "CREA OFFERTA"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

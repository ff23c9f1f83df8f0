/*
 * Hosts a two-tab screen whose TabLayout is tied to a ViewPager, with one tab to create an offer
 * and one to request support. onCreate sets the layout and colors the tabs white when selected and
 * light grey otherwise. It then gives the pager an adapter that builds each page's fragment on
 * demand.
 */
package com.soltelio.spiiky.bs

import android.content.res.ColorStateList
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.soltelio.spiiky.R

class CompanyOfferActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_offer)


        val color = ContextCompat.getColor(this, R.color.white)

        val tabColors = ColorStateList.valueOf(color)

        // setup TabLayout functionality
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById(R.id.viewPager))

        // set custom colors
        findViewById<TabLayout>(R.id.tabs).tabRippleColor = tabColors
        findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(color)
        // Unselected tabs get light grey text; the selected tab uses the same white as the ripple
        // and indicator.
        findViewById<TabLayout>(R.id.tabs).setTabTextColors(ContextCompat.getColor(this, R.color.light_grey), color)

        // set ViewPager adapter
        findViewById<ViewPager>(R.id.viewPager).adapter = PagerAdapter(supportFragmentManager)

    }


    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Any position other than 1, including 0, yields the create-offer page; getPageTitle uses
         * the same split, so each title matches its page.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                1 -> CompanyOfferContactRequestFragment()
                else -> CompanyOfferCreateNewFragment()
            }
        }

        override fun getCount(): Int {
            // Must stay consistent with the positions handled in getItem and getPageTitle.
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                1 -> "RICHIEDI SUPPORTO"
                else -> "CREA OFFERTA"
            }
        }
    }
}

/*
 * Shows two tabs over a ViewPager, and each page is a new CreateOfferRequestFragment. setupTabs
 * links the TabLayout to the pager before setupViewPager sets the adapter. setupWithViewPager
 * listens for adapter changes, so the tabs fill in from getPageTitle once the adapter is attached.
 */
package com.soltelio.spiiky.Activities

import android.content.res.ColorStateList
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.soltelio.spiiky.R

class CreateOfferRequestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_offer_request)


        setupTabs()
        setupViewPager()
    }

    private fun setupTabs() {
        // colorPrimary is used for the ripple, the indicator and the selected tab text alike.
        val red = ContextCompat.getColor(this, R.color.colorPrimary)

        val tabRippleColor = ColorStateList.valueOf(red)

        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        tabLayout.setupWithViewPager(findViewById(R.id.view_pager))
        tabLayout.tabRippleColor = tabRippleColor
        tabLayout.setSelectedTabIndicatorColor(red)
        // The first argument is the unselected text color (dark); the second is the selected
        // color.
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.dark), red)
    }

    private fun setupViewPager() {
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val adapter = PagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
    }

    /**
     * The state adapter destroys fragments that go off screen and keeps their saved state for when
     * they are recreated.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = if (position == 0) {
            CreateOfferRequestFragment()
        } else {
            CreateOfferRequestFragment()
        }

        override fun getCount() = 2

        override fun getPageTitle(position: Int): CharSequence {
            // Position 1 gets tab_company_create_offer. Position 0, and any other index, gets
            // tab_company_support, so the first tab is support.
            return if (position == 1) getString(R.string.tab_company_create_offer) else getString(R.string.tab_company_support)
        }
    }
}

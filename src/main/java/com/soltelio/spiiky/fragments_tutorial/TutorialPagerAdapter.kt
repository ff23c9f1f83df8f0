/*
 * Supplies the six tutorial pages to a pager and builds a new page fragment for each requested
 * position. Because of BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the current page is resumed.
 */
package com.soltelio.spiiky.fragments_tutorial

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TutorialPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(
    fm,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    override fun getItem(position: Int): TutorialPageFragment {
        // Position 0, and any position outside 1 to 5, gives Page6, so with a count of 6 the order
        // is Page6, then Page1 to Page5.
        return when (position) {
            1 -> TutorialV4Page1Fragment()
            2 -> TutorialV4Page2Fragment()
            3 -> TutorialV4Page3Fragment()
            4 -> TutorialV4Page4Fragment()
            5 -> TutorialV4Page5Fragment()
            else -> TutorialV4Page6Fragment()
        }
    }

    override fun getCount(): Int = 6
}

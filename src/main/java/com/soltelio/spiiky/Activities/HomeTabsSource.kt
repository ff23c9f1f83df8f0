/*
 * Keeps a fixed catalogue of five home-screen tabs and serves the subset that fits the current
 * user, along with a lookup by id and a mapping from a chosen tab id to the fragment that shows
 * it. The company and person lists are filtered once from the full list when the object is first
 * used. After that, getTabs only picks one of them based on login and company status. getTab
 * searches the full list, so it also finds tabs hidden from the current user.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity
import android.app.Application

import androidx.fragment.app.Fragment

import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.Fragments.Frag_fidelity_v2
import com.soltelio.spiiky.Fragments.Frag_management
import com.soltelio.spiiky.Fragments.SearchFragment
import com.soltelio.spiiky.Fragments.SearchTabsFragment
import com.soltelio.spiiky.Fragments.WalletTabsFragment
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.HomeTab

object HomeTabsSource {
    private val tabsFullList = listOf(
        HomeTab(
            id = 1,
            backHandler = false,
            icon = R.drawable.home,
            text = R.string.tab_home,
            primaryColorId = R.color.colorPrimary,
            primaryDarkColorId = R.color.white,
            isVisibleCompany = false,
            isVisiblePerson = true
        ),
        HomeTab(
            id = 2,
            backHandler = false,
            icon = R.drawable.search,
            text = R.string.tab_search,
            primaryColorId = R.color.colorPrimary,
            primaryDarkColorId = R.color.white,
            isVisibleCompany = true,
            isVisiblePerson = true
        ),
        HomeTab(
            id = 3,
            backHandler = true,
            icon = R.drawable.wallet,
            text = R.string.tab_wallet,
            primaryColorId = R.color.colorPrimary,
            isVisibleCompany = true,
            isVisiblePerson = true
        ),
        HomeTab(
            id = 4,
            backHandler = true,
            icon = R.drawable.punti,
            text = R.string.tab_points,
            primaryColorId = R.color.yellow_fidelity,
            primaryDarkColorId = R.color.white,
            isVisibleCompany = false
        ),
        HomeTab(
            id = 5,
            backHandler = true,
            icon = R.drawable.icon_tab_management,
            text = R.string.tab_management,
            primaryColorId = R.color.colorPrimary,
            primaryDarkColorId = R.color.white,
            key = 2,
            isVisibleCompany = true,
            isVisiblePerson = false
        )
    )

    /**
     * Keeps entries whose isVisibleCompany is true, which gives ids 2, 3 and 5 from the catalogue
     * above.
     */
    private val tabsCompany: List<HomeTab> = tabsFullList.filter { it.isVisibleCompany }

    /**
     * Keeps ids 1, 2 and 3 and drops 5. Id 4 sets no isVisiblePerson, so HomeTab's default for
     * that field decides whether it appears.
     */
    private val tabsPerson: List<HomeTab> = tabsFullList.filter { it.isVisiblePerson }

    fun getTabs(activity: Activity): List<HomeTab> = getTabs(activity.application)

    private fun getTabs(application: Application): List<HomeTab> {
        // A user who is not logged in always gets the person tabs, whatever the company check
        // would return.
        return if (C_F.hasLoggedIn(application) && C_F_Spiiky.isUserCompany(application)) {
            tabsCompany
        } else {
            tabsPerson
        }
    }

    /**
     * Returns null for an id not in the catalogue, including ids outside 1 to 5.
     */
    fun getTab(tabId: Int): HomeTab? {
        return tabsFullList.find { it.id == tabId }
    }

    fun getTabFragment(activity: Activity, params: TabSelectionParams): Fragment {
        // Id 1 and any unknown id fall to the else branch, which builds a SearchFragment and
        // ignores params.
        return when (params.tabId) {
            2 -> SearchTabsFragment.newInstance(params)

            3 -> WalletTabsFragment.newInstance(params)

            4 -> Frag_fidelity_v2.newInstance(params)
            5 -> Frag_management.newInstance(params)
            else -> SearchFragment.newInstance(activity, null)
        }
    }
}

package com.soltelio.spiiky.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Notifications
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.LocalData
import com.soltelio.spiiky.Fragments.BaseTabsFragment
import com.soltelio.spiiky.Fragments.DialogFrag_InformativeLayout
import com.soltelio.spiiky.Fragments.InformationsDialogV4
import com.soltelio.spiiky.Fragments.SearchTabsFragment
import com.soltelio.spiiky.api.data.AddToWalletDeepLinkRequest
import com.soltelio.spiiky.api.data.Counts
import com.soltelio.spiiky.api.data.HomeTab
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.bs.CashbackGroup
import com.soltelio.spiiky.databinding.ActivityHomeBinding
import com.soltelio.spiiky.viewmodels.HomeViewModel

/**
 * Home screen: a header (logo or sub tabs, user points, notifications, menu) over the page of the
 * selected bottom tab. The tabs come from HomeTabsSource and depend on the signed-in user type.
 * Extras: "target" (Target?) to open, "from_deep_link" (Boolean?), "from_logout" (Boolean).
 */
class HomeActivity : BaseBindingActivity<ActivityHomeBinding>(), TabTargetHandler, ICashbackListener {

    companion object {
        private const val STATE_TAB = "home_tab"
        private const val STATE_SUB_TAB = "home_sub_tab"

        /** Target view of a card to import into the wallet, built from a link by the splash. */
        internal const val TARGET_IMPORT_CARD = 999999

        fun intent(ctx: Context, targetSection: Target): Intent {
            val intent = Intent(ctx, HomeActivity::class.java)
            intent.putExtra("target", targetSection)
            return intent
        }
    }

    private lateinit var homeViewModel: HomeViewModel

    private var tabs: List<HomeTab> = emptyList()
    private var currentTabId = 0
    private var counts: Counts? = null

    /**
     * Sub tab (1 local, 2 cards, 3 online) chosen in the header or by a target; at start the one
     * the session settings impose, if any.
     */
    var selectedSubTab: Int? = null
        private set

    override fun inflateBinding(): ActivityHomeBinding = ActivityHomeBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        homeViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(HomeViewModel::class.java)

        selectedSubTab = if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SUB_TAB))
            savedInstanceState.getInt(STATE_SUB_TAB) else C_F_Spiiky.getApp(this).searchTypeOverrideSubtabId

        setupHeader()
        setupTabs()
        attachObservers()

        if (savedInstanceState != null) {
            // The fragment manager restores the page; only the header follows it
            currentTabId = savedInstanceState.getInt(STATE_TAB, tabs.first().id)
            binding.bottomNavigation.menu.findItem(currentTabId)?.isChecked = true
            updateHeader()
        } else {
            homeViewModel.fetchDailyNewsIfNeeded()
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Signing in or out elsewhere can change the tabs of this user type
        if (HomeTabsSource.getTabs(this).map { it.id } != tabs.map { it.id }) {
            setupTabs()
            showTab(TabSelectionParams(tabs.first().id, selectedSubTab, null))
        }
        updatePoints()
        homeViewModel.getUserProfile()
        homeViewModel.fetchCounts()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_TAB, currentTabId)
        selectedSubTab?.let { outState.putInt(STATE_SUB_TAB, it) }
    }

    private fun handleIntent(intent: Intent) {
        if (intent.getBooleanExtra("from_logout", false)) {
            // A logout leaves the guest tabs and no counts
            intent.removeExtra("from_logout")
            counts = null
            setupTabs()
            showTab(TabSelectionParams(tabs.first().id, selectedSubTab, null))
            updateBadges()
            updatePoints()
            return
        }

        val target = intent.getSerializableExtra("target") as? Target
        val fromDeepLink = intent.getSerializableExtra("from_deep_link") as? Boolean ?: false
        // A page must exist under the header even when the target opens another screen
        if (currentTabId == 0) {
            showTab(TabSelectionParams(tabs.first().id, selectedSubTab, null))
        }
        if (target == null) return

        // A link is followed once per process, so going back to an old launch does not replay it
        val link = target.url
        if (fromDeepLink && !link.isNullOrEmpty()) {
            val app = C_F_Spiiky.getApp(this)
            if (app.hasHandledDeepLink(link)) return
            app.addDeepLinkHandled(link)
        }
        handleTarget(target)
    }

    /**
     * Opens what the target points to: a card import, an informative dialog, a home tab, or the
     * screen that C_F_Notifications maps it to.
     */
    fun handleTarget(target: Target) {
        if (target.handled) return
        target.handled = true

        val importRequest = target.cnt as? AddToWalletDeepLinkRequest
        if (target.targetView == TARGET_IMPORT_CARD && importRequest != null) {
            runWithAuthentication {
                updateLoader(true)
                homeViewModel.importCardToWallet(importRequest)
            }
            return
        }
        if (target.isInformativeDialog()) {
            InformationsDialogV4.show(target.targetView, supportFragmentManager)
            return
        }
        val homeTab = target.getHomeTabTarget()
        if (homeTab != null) {
            onTabShowRequested(homeTab, target)
            return
        }
        val intent = C_F_Notifications.openAppPart(this, target) ?: return
        // A target of this screen that no tab takes: the home page is already showing
        if (intent.component?.className == HomeActivity::class.java.name) return
        startActivity(intent)
    }

    override fun onTabShowRequested(tabId: Int, target: Target?) {
        if (tabs.none { it.id == tabId }) return
        target?.getSubTabId()?.let { selectedSubTab = it }
        showTab(TabSelectionParams(tabId, selectedSubTab, target))
    }

    override fun onNewSearchCashback(lastCashback: CashbackGroup?) {
        (currentFragment() as? ICashbackListener)?.onNewSearchCashback(lastCashback)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = currentFragment()
        if (fragment is BaseTabsFragment<*> && fragment.childFragmentManager.backStackEntryCount > 0) {
            fragment.backToPreviousSearch()
            return
        }
        // Back from another tab returns to the first one before leaving
        val firstTab = tabs.first().id
        if (currentTabId != firstTab) {
            showTab(TabSelectionParams(firstTab, selectedSubTab, null))
            return
        }
        super.onBackPressed()
    }

    // region Tabs

    private fun setupTabs() {
        tabs = HomeTabsSource.getTabs(this)
        val menu = binding.bottomNavigation.menu
        menu.clear()
        tabs.forEachIndexed { index, tab ->
            menu.add(Menu.NONE, tab.id, index, tab.getTitle(this)).setIcon(tab.iconRes)
        }
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            if (item.itemId != currentTabId) showTab(TabSelectionParams(item.itemId, selectedSubTab, null))
            true
        }
        // Tapping the current tab again brings its page back to its root
        binding.bottomNavigation.setOnItemReselectedListener {
            (currentFragment() as? BaseTabsFragment<*>)?.let { fragment ->
                val fm = fragment.childFragmentManager
                if (fm.backStackEntryCount > 0) fm.popBackStack(fm.getBackStackEntryAt(0).id, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    private fun showTab(params: TabSelectionParams) {
        if (C_F.isActivityUnavailable(this)) return
        val fragment = HomeTabsSource.getTabFragment(this, params)
        currentTabId = params.tabId
        supportFragmentManager.beginTransaction()
            .replace(binding.page.id, fragment, "tab_${params.tabId}")
            .commitAllowingStateLoss()
        binding.bottomNavigation.menu.findItem(params.tabId)?.isChecked = true
        updateHeader(fragment)
    }

    private fun currentFragment(): Fragment? = supportFragmentManager.findFragmentById(binding.page.id)

    // endregion

    // region Header

    private fun setupHeader() {
        binding.iconUser.setOnClickListener { startMenuActivity(it, counts) }
        binding.iconNotifications.setOnClickListener {
            runWithAuthentication {
                C_F_Notifications.openAppPart(this, Target.fromTargetView(23))?.let { intent -> startActivity(intent) }
            }
        }
        binding.labelUserPoints.setOnClickListener { onTabShowRequested(4, null) }

        binding.subTabs.btnLocal.setOnClickListener { selectSubTab(1) }
        binding.subTabs.btnCards.setOnClickListener { selectSubTab(2) }
        binding.subTabs.btnOnline.setOnClickListener { selectSubTab(3) }
    }

    private fun selectSubTab(subTab: Int) {
        selectedSubTab = subTab
        val manager = currentFragment() as? SubTabsManager
        when (subTab) {
            1 -> manager?.showLocalTab()
            2 -> manager?.showCardsTab()
            3 -> manager?.showOnlineTab()
        }
        updateSubTabButtons()
    }

    private fun updateHeader(fragment: Fragment? = currentFragment()) {
        val tab = HomeTabsSource.getTab(currentTabId) ?: return
        // The search tab has no tab buttons of its own: the header shows them instead of the logo
        val showSubTabs = fragment is SearchTabsFragment
        binding.subTabs.root.visibility = if (showSubTabs) View.VISIBLE else View.GONE
        binding.logo.visibility = if (showSubTabs) View.GONE else View.VISIBLE
        updateSubTabButtons()

        tab.colorRes?.let {
            val color = ContextCompat.getColor(this, it)
            binding.header.setBackgroundColor(color)
            binding.underTabsBackground.setBackgroundColor(color)
        }
        binding.page.setBackgroundColor(tab.getPageBackgroundColor(this))
    }

    private fun updateSubTabButtons() {
        // Without a choice the search tab opens on cards
        val subTab = selectedSubTab ?: 2
        binding.subTabs.btnLocal.isChecked = subTab == 1
        binding.subTabs.btnCards.isChecked = subTab == 2
        binding.subTabs.btnOnline.isChecked = subTab == 3
    }

    private fun updatePoints(points: Int? = null) {
        val show = C_F.hasLoggedIn(this) && C_F_Spiiky.getApp(this).bPointsEnabled &&
                tabs.any { it.id == 4 }
        binding.labelUserPoints.visibility = if (show) View.VISIBLE else View.GONE
        if (points != null) binding.textUserPoints.text = points.toString()
    }

    private fun updateBadges() {
        binding.iconBadgeNotification.setNumber(counts?.unread_notifies ?: 0)
        binding.iconBadgeMenu.setNumber(counts?.menuItemsCount ?: 0)
    }

    // endregion

    private fun attachObservers() {
        homeViewModel.userProfileResult.observe(this) { result ->
            // A failed refresh keeps the points shown; it is not worth an alert
            if (!result.isOk) return@observe
            updatePoints(result.cnt?.stats?.fidelity_points)
        }
        homeViewModel.countsResult.observe(this) { result ->
            if (!result.isOk) return@observe
            counts = result.cnt
            updateBadges()
        }
        homeViewModel.dailyNewsResult.observe(this) { result ->
            val news = result.cnt
            if (!result.isOk || news == null) return@observe
            DialogFrag_InformativeLayout().initialize(news).show(supportFragmentManager, "daily_news")
        }
        homeViewModel.importCardToWalletResult.observe(this) { (_, response) ->
            updateLoader(false)
            if (handleError(response)) return@observe
            LocalData.of(this).addWalletDeepLinkTarget = null
            // The imported card is shown in the wallet's cards
            onTabShowRequested(3, Target.fromTargetView(58))
        }
    }
}

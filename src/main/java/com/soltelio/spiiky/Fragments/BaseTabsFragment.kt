/*
 * Shows tab pages in R.id.container through the child fragment manager. Subclasses supply each tab
 * as a (tag, fragment) pair. Showing a tab clears the child back stack and sets that tab as the
 * root page, while pushTabFragment stacks pages on top, which backToPreviousSearch pops one at a
 * time. The "sub_tab" argument can preselect a tab. Failures are caught and logged, return false,
 * and raise an alert when the transaction itself throws.
 */
package com.soltelio.spiiky.Fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.soltelio.spiiky.Activities.SubTabsManager
import com.soltelio.spiiky.R

abstract class BaseTabsFragment<TBinding : ViewBinding> : BaseFragment<TBinding>(), SubTabsManager {

    companion object

    protected fun handleArgumentsSubTab() : Boolean {
        // Missing arguments return false, and a missing key gives -1. For example, sub_tab = 2
        // opens the cards tab and returns its result, while 0, negatives and 4 return false.
        val subTabId = this.arguments?.getInt("sub_tab", -1) ?: return false
        return if (subTabId > 0) {
            when (subTabId) {
                1 -> this.showLocalTab()
                2 -> this.showCardsTab()
                3 -> this.showOnlineTab()
                else -> false
            }
        }
        else false
    }

    fun backToPreviousSearch() {
        // Does nothing on a root page, because root tabs are never added to the back stack.
        if (childFragmentManager.backStackEntryCount > 0)
            childFragmentManager.popBackStack()
    }

    override fun showOnlineTab() : Boolean {
        return showRootTabFragment { createOnlineTabFragment() }
    }

    override fun showLocalTab() : Boolean {
        return showRootTabFragment { createLocalTabFragment() }
    }

    override fun showCardsTab() : Boolean {
        return showRootTabFragment { createCardsTabFragment() }
    }

    private fun showRootTabFragment(function: () -> Pair<String, Fragment>): Boolean {
        // An exception from the subclass factory is only logged, with no alert, and false is
        // returned.
        return try {
            val (tag, fragment) = function()
            showRootTabFragment(fragment, tag)
        } catch (e : Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun showRootTabFragment(fragment: Fragment, tag: String) : Boolean {
        try {
            // Popping inclusively from the first entry clears every pushed page, so pages pushed
            // on the old tab do not reappear under the new one.
            if (childFragmentManager.backStackEntryCount > 0)
                childFragmentManager.popBackStack(childFragmentManager.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            // Without addToBackStack the root tab stays out of the back stack.
            // commitAllowingStateLoss lets the commit go through even after state was saved.
            childFragmentManager
                .beginTransaction()
                .replace(R.id.container, fragment, tag)
                .commitAllowingStateLoss()
        } catch (e : Exception) {
            handleErrorDisplayFragmentPage(e)

            return false
        }
        return true
    }

    fun pushTabFragment(fragment : Fragment, tag : String) : Boolean {
        try {
            // Unlike a root tab, this page goes on the back stack under tag, used as the entry
            // name rather than the fragment tag, so a pop restores the previous page. A true
            // result means the transaction was committed, not that it has already run.
            childFragmentManager
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(tag)
                .commitAllowingStateLoss()
        } catch (e : Exception) {
            handleErrorDisplayFragmentPage(e)

            return false
        }

        return true
    }

    private fun handleErrorDisplayFragmentPage(e: Exception) {
        e.printStackTrace()
        // Uses the localized message when there is one and falls back to the plain message.
        baseActivity?.showAlertError("Impossibile mostrare la pagina: ${e.localizedMessage ?: e.message}")
    }

    abstract fun createOnlineTabFragment(): Pair<String, Fragment>

    abstract fun createLocalTabFragment(): Pair<String, Fragment>

    abstract fun createCardsTabFragment(): Pair<String, Fragment>
}

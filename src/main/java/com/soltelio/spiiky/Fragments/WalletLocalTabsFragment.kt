/*
 * Hosts two pager tabs of WalletLocalFragment, one for unused offers and one for used offers,
 * switched by a SmartTabLayout. The onlyCards and onlyLocal flags are read from the arguments in
 * onViewCreated and passed unchanged into both tab bundles. The first bundle argument is what
 * tells the two tabs apart. An info icon opens an information dialog.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.databinding.FragmentWalletLocalTabsBinding
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class WalletLocalTabsFragment : BaseFragment<FragmentWalletLocalTabsBinding>() {

    /**
     * Read with getBoolean, which returns false for a missing or null entry, so a null passed to
     * newInstance reaches the tabs as false; the fields are null only when there are no arguments
     * at all.
     */
    private var onlyLocal: Boolean? = null
    private var onlyCards: Boolean? = null

    companion object {
        fun newInstance(target: Target?, onlyCards: Boolean? = null, onlyLocal: Boolean? = null): WalletLocalTabsFragment {
            return WalletLocalTabsFragment().apply {
                arguments = bundleOf(
                    "target" to target,
                    "onlyLocal" to onlyLocal,
                    "onlyCards" to onlyCards
                )
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentWalletLocalTabsBinding {
        return FragmentWalletLocalTabsBinding.inflate(layoutInflater)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onlyLocal = arguments?.getBoolean("onlyLocal")
        onlyCards = arguments?.getBoolean("onlyCards")
        setupViews()
    }

    private fun setupViews() {
        // Returns early without building any tabs if the binding is not available.
        val tabLayout: SmartTabLayout = binding?.tabLayout ?: return
        val viewPager: ViewPager = binding?.pager ?: return
        val adapter = FragmentPagerItems.with(requireContext())
            .add(requireContext().getString(R.string.not_used), WalletLocalFragment::class.java, WalletLocalFragment.bundle(false, onlyCards, onlyLocal))
            .add(requireContext().getString(R.string.offers_used), WalletLocalFragment::class.java, WalletLocalFragment.bundle(true, onlyCards, onlyLocal))
            .create()

        // Using childFragmentManager makes the tab fragments belong to this fragment, so they are
        // restored and destroyed along with it.
        viewPager.adapter = FragmentPagerItemAdapter(childFragmentManager, adapter)
        tabLayout.setViewPager(viewPager)

        binding?.iconInfo?.setOnClickListener {
            // Shown in the child fragment manager, so the dialog is tied to this fragment's
            // lifecycle.
            InformationsDialogV4.show(79, childFragmentManager)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

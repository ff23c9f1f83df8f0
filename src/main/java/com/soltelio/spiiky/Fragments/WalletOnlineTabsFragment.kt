/*
 * Shows the online wallet's cashback screen. On view creation it hides the report button, shows
 * the loader and runs the login call. The two-tab order pager, the report button and the user
 * fetch are set up only when that call returns an error code other than 2000. The user fetch goes
 * through a view model scoped to the activity, and attachObservers sends its result to handleError
 * and to the waiting-points text. Both network callbacks return early when
 * C_F.isFragmentUnavailable reports true, before they touch the loader, the views or
 * childFragmentManager.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.bs.CashbackBrowserActivity
import com.soltelio.spiiky.bs.CashbackOrdersFragment
import com.soltelio.spiiky.bs.CashbackPrivacyDialogFragment
import com.soltelio.spiiky.bs.data.BSUser
import com.soltelio.spiiky.databinding.FragmentWalletOnlineTabsBinding
import com.soltelio.spiiky.viewmodels.WalletOnlineViewModel
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class WalletOnlineTabsFragment : BaseFragment<FragmentWalletOnlineTabsBinding>() {

    /**
     * Stops repeated taps on the report button: requestSupport sets it before the request and
     * clears it in the callback.
     */
    private var isBusy = false

    lateinit var viewModel: WalletOnlineViewModel

    companion object {
        fun newInstance(target: Target?) = WalletOnlineTabsFragment().apply {
            arguments = bundleOf("target" to target)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to requireActivity(), so any fragment of the same activity asking for
        // WalletOnlineViewModel gets this instance; the lateinit field throws if read before
        // onCreate runs.
        viewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        )[WalletOnlineViewModel::class.java]
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentWalletOnlineTabsBinding =
        FragmentWalletOnlineTabsBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays hidden unless login succeeds, because only setupViews makes it visible and wires
        // its click.
        binding?.btnReportProblem?.visibility = View.GONE
        loginBestshopping()
        binding?.iconInfo?.setOnClickListener {
            InformationsDialogV4.show(
                Gravity.BOTTOM,
                childFragmentManager,
            )
        }
    }

    override fun attachObservers() {
        super.attachObservers()
        bindLoadingToProgressBar(viewModel)
        // A failed result gives null from getOrNull, so bindData then shows "0" as the waiting
        // amount.
        viewModel.bsUserInfoResult.observe(this) { result ->
            handleError(result)
            bindData(result.getOrNull())
        }
    }


    private fun loginBestshopping() {
        baseActivity?.updateLoader(true)
        API.runWithBesthoppingLogin(requireActivity()) { userData, errorCode ->
            if (C_F.isFragmentUnavailable(this@WalletOnlineTabsFragment)) return@runWithBesthoppingLogin
            // The loader turned on before the call is turned off here only when the fragment is
            // still available.
            baseActivity?.updateLoader(false)
            if (errorCode == 2000) {
                // Privacy consent is required before using cashback
                CashbackPrivacyDialogFragment().show(childFragmentManager)
            } else {
                // The pager is built before the fetch, and only on this branch; after code 2000
                // the pager gets no adapter and the button stays hidden.
                setupViews()
                viewModel.fetchBestshoppingUser()
            }
        }
    }

    private fun setupViews() {
        binding?.btnReportProblem?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener { requestSupport() }
        }
        val pager = binding?.pager
        pager?.let {
            val pages = FragmentPagerItems.with(context)
                .add("In Attesa", CashbackOrdersFragment::class.java, bundleOf("type" to "awaiting"))
                .add(
                    "Altri",
                    CashbackOrdersFragment::class.java,
                    bundleOf("type" to "bonus,confirmed,unauthorized")
                )
                .create()
            // Uses childFragmentManager because the order pages are nested inside this fragment.
            it.adapter = FragmentPagerItemAdapter(childFragmentManager, pages)
        }
        val tabLayout = binding?.tabLayout
        tabLayout?.setViewPager(pager)
        tabLayout?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Runs on every scroll callback and reads the pager's current item rather than the
                // position argument, e.g. once "Altri" (item 1) is current the points text is
                // GONE, and back on item 0 it is VISIBLE.
                binding?.pointsTextView?.visibility =
                    if (binding?.pager?.currentItem != 0) View.GONE else View.VISIBLE
            }

            override fun onPageSelected(position: Int) = Unit

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
    }

    private fun bindData(bsUser: BSUser?) {
        // Falls back to "0" when either the user or its displayWaitingAmount is null.
        binding?.textWaitingPoints?.text = bsUser?.displayWaitingAmount ?: "0"
    }

    private fun requestSupport() {
        // A tap that comes while a request is still pending is ignored.
        if (isBusy) return
        isBusy = true
        baseActivity?.updateLoader(true)
        API.of(requireContext()).getSupportUrlForUser { supportUrl, errorCode ->
            if (C_F.isFragmentUnavailable(this@WalletOnlineTabsFragment)) return@getSupportUrlForUser
            isBusy = false
            baseActivity?.updateLoader(false)
            if (errorCode == 2000) {
                // Privacy consent is required before using cashback
                CashbackPrivacyDialogFragment().show(childFragmentManager)
            } else {
                // The URL from the callback is passed unchanged to the browser activity.
                startActivity(
                    CashbackBrowserActivity.intent(
                        requireContext(),
                        supportUrl,
                    ),
                )
            }
        }
    }
}

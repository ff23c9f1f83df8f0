/*
 * Shows the user's lounge gift cards in a list, lets them select cards, and activates the
 * selection through the view model after a confirmation. The fragment keeps the selection itself
 * in a LiveData. The adapter reports each tap through onLoungeItemsClick, and the selection
 * observer shows or hides the activate button and the activation tutorial. Loading and activation
 * results come back as view-model LiveData. After an activation succeeds, the card list is fetched
 * again and a local broadcast tells wallet screens to reload. The observers read loungeViewModel,
 * so onCreateView must assign it before attachObservers registers them.
 */
package com.soltelio.spiiky.Fragments

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltelio.spiiky.CC.LocalData
import com.soltelio.spiiky.CC.requestConfirm
import com.soltelio.spiiky.CC.showAlert
import com.soltelio.spiiky.Controllers.LoungeAdapter
import com.soltelio.spiiky.Data.ConvertCardRequest
import com.soltelio.spiiky.Data.ConvertListCardRequest
import com.soltelio.spiiky.Data.LoungeActivationResult
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.databinding.FragmentLoungeBinding
import com.soltelio.spiiky.viewmodels.LoungeViewModel
import java.io.Serializable

class LoungeFragment() : BaseFragment<FragmentLoungeBinding>(), Serializable,
    LoungeItemsListListener {

    private lateinit var loungeViewModel: LoungeViewModel
    /**
     * Current selection; it starts empty and each change posts a fresh list so observers fire, and
     * observers treat null the same as empty.
     */
    private val selectedItemList = MutableLiveData<MutableList<GiftCard>?>(mutableListOf())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated from the fragment's own layoutInflater without attaching to container, so the
        // passed inflater is not used.
        binding = FragmentLoungeBinding.inflate(layoutInflater)

        // Scoped to this fragment's ViewModelStore, so it is shared by every observer below.
        loungeViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        )[LoungeViewModel::class.java]

        return binding?.root
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentLoungeBinding =
        FragmentLoungeBinding.inflate(layoutInflater)

    override fun attachObservers() {
        super.attachObservers()

        bindLoadingToProgressBar(loungeViewModel.isLoading)

        // If handleError reports a failure, the list is left unchanged; otherwise the adapter is
        // rebuilt from cnt.
        loungeViewModel.loungeCardsResult.observe(this) {
            if (handleError(it)) {
                return@observe
            }

            bindData(it.cnt?.toMutableList())
        }

        selectedItemList.observe(this) {
            // The activate button appears only while at least one card is selected.
            binding?.fabLounge?.visibility = if (it?.isNotEmpty() == true) View.VISIBLE else View.GONE
            // bind tutorial if select
            if (it?.isNotEmpty() == true) bindTutorial()
        }

        loungeViewModel.singleActivateResult.observe(this){
            if (handleError(it)){
                return@observe
            }

            reloadAfterActivation(it.cnt)
        }

        loungeViewModel.multipleActivateResult.observe(this) {
            if (handleError(it)) return@observe

            val items = it.cnt
            // True only when items is non-null and every result is true; an empty list also counts
            // as all converted.
            val allConverted = items?.all { item -> item.result == true } == true

            val message = if (allConverted) {
                "Tutte le card sono state attivate e spostate nel tuo wallet."
            } else {
                // For example, with 3 results of which 2 are true, the message starts with "2
                // carte attivate..." and adds one line for the failed item.
                val successCount = items?.count { item -> item.result == true }
                val errorsMessage = items
                    ?.filter { item -> item.result != true }

                StringBuilder().apply {
                    append("${successCount} carte attivate e spostate nel tuo wallet.")
                    errorsMessage?.forEach { item ->
                        append("\n" + item + ".")
                    }
                }.toString()
            }

            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle("Risultato attivazione card")
            builder.setMessage(message)
            builder.setPositiveButton(R.string.ok) { dialog, _ ->
                reloadAfterActivation(null)
                dialog.dismiss()
            }

            builder.create().show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.loungeRV?.layoutManager = LinearLayoutManager(context)

        setUpLayout()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the list refreshes whenever the screen becomes visible again.
        loungeViewModel.fetchGiftCards()
    }

    private fun setUpLayout() {
        binding?.fabLounge?.setOnClickListener {
            baseActivity?.apply {
                // checkIfSingleActivate reads the selection before clearSelection resets it, so
                // this order must stay.
                requestConfirm(R.string.confirm_activate_lounge_cards, then = {
                    checkIfSingleActivate()
                    clearSelection()
                })
            }
        }
    }

    private fun setUpTutorial() {
        val localData = context?.let { LocalData(it) }
        val firstTimeTutorial = localData?.loungeFirstTimeTutorial
        // The tutorial shows only while the stored flag is null or false. The flag is set as soon
        // as it is shown, not when it is closed, so it appears once.
        if (firstTimeTutorial != null && firstTimeTutorial != false) {
            binding?.tutorialSelectVoucher?.visibility = View.GONE
        } else {
            binding?.tutorialSelectVoucher?.visibility = View.VISIBLE

            binding?.iconTutorialCloseVoucher?.setOnClickListener {
                binding?.tutorialSelectVoucher?.visibility = View.GONE
            }

            localData?.loungeFirstTimeTutorial = true
        }
    }

    private fun bindTutorial() {
        val localData = context?.let { LocalData(it) }
        val firstTimeActivateTutorial = localData?.loungeFirstTimeActivateTutorial
        // Same one-time rule as setUpTutorial, but it is triggered by the first non-empty
        // selection instead of by loading data.
        if (firstTimeActivateTutorial != null && firstTimeActivateTutorial != false) {
            binding?.tutorialAddCard?.visibility = View.GONE
        } else {
            showActivateVoucherTutorial(localData)
        }
    }

    private fun showActivateVoucherTutorial(localData: LocalData?) {
        binding?.tutorialAddCard?.visibility = View.VISIBLE

        binding?.iconTutorialClose?.setOnClickListener {
            binding?.tutorialAddCard?.visibility = View.GONE
        }

        localData?.loungeFirstTimeActivateTutorial = true
    }

    fun checkIfSingleActivate() {
        // A null selection returns early. The code also expects a non-empty list, because first()
        // throws on empty, and the button is only visible when something is selected.
        val items = selectedItemList.value ?: return

        // Two or more cards go in one batch request. Exactly one card goes through the single-card
        // call.
        if (items.size > 1) {
            val requestItems = items.map {
                ConvertCardRequest(
                    code = it.code,
                    merchantId= it.merchantId
                )
            }
            loungeViewModel.activateMultipleLounge(
                ConvertListCardRequest(
                    codeList = requestItems
                )
            )
        } else {
            val card = items.first()
            loungeViewModel.activateSingleLounge(
                ConvertCardRequest(
                    code = card.code,
                    merchantId = card.merchantId
                )
            )
        }
    }

    fun clearSelection() {
        binding?.fabLounge?.visibility = View.GONE
        // postValue applies later on the main thread. The adapter's own selection state is cleared
        // directly.
        selectedItemList.postValue(mutableListOf())

        (binding?.loungeRV?.adapter as? LoungeAdapter)?.clearSelection()
    }

    private fun bindData(cnt: MutableList<GiftCard>?) {
        // A new adapter is built for each load with this fragment as its click listener. The old
        // selection is dropped because it refers to the previous list.
        binding?.loungeRV?.adapter = LoungeAdapter(cnt, this, context)
        selectedItemList.value = mutableListOf()
        // The select tutorial is considered only when the load returned content.
        if (cnt != null) setUpTutorial()
    }

    override fun onLoungeItemsClick(loungeItem: GiftCard?, isSelected: Boolean) {
        loungeItem?.let {
            // Copied so the posted value is a new list instance, not the one observers already
            // hold.
            val items = selectedItemList.value?.toMutableList() ?: mutableListOf()

            if (isSelected) {
                items.add(it)
            } else {
                // Deselecting removes the last entry with a matching id, so only one duplicate
                // goes away per tap.
                items.findLast { item -> item.id == loungeItem.id }?.let { item ->
                    items.remove(item)
                }
            }

            selectedItemList.postValue(items)
        }
    }

    private fun reloadAfterActivation(item: LoungeActivationResult?){
        loungeViewModel.fetchGiftCards()
        notifyReloadWallet()

        activity?.let {
            it.showAlert(R.string.congrats, getString(R.string.selectedLoungeCard))
        }
    }

    private fun notifyReloadWallet() {
        val context = context ?: return
        // Only receivers registered in this app for this action string get the reload request.
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("com.soltelio.spiiky.ACTION_RELOAD_WALLET"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

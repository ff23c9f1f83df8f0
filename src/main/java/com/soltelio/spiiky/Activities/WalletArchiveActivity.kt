/*
 * Lists archived gift cards and lets the user confirm a status change on one of them. onCreate
 * wires observers and views, then loads the archive through WalletArchiveViewModel. Each
 * archiveResult rebuilds the RecyclerView adapter, which receives this activity as its
 * DeleteOrReady callback. A newDeleteOrReady call opens a confirmation dialog, and a positive
 * answer sends the card id and status ordinal to the view model. A successful changeStatusResult
 * shows a snackbar and reloads the archive so the list reflects the change.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.soltelio.spiiky.Controllers.WalletArchiveAdapter
import com.soltelio.spiiky.Data.CardStatus
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.databinding.ActivityWalletArchiveBinding
import com.soltelio.spiiky.viewmodels.WalletArchiveViewModel

class WalletArchiveActivity : BaseActivity(), DeleteOrReady {

    private lateinit var binding: ActivityWalletArchiveBinding

    private lateinit var walletArchiveViewModel: WalletArchiveViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWalletArchiveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        walletArchiveViewModel = ViewModelProvider(this, factory)[WalletArchiveViewModel::class.java]
        attachObservers()
        setupViews()
        // The archive request takes no arguments because nothing is read from the launching
        // intent.
        walletArchiveViewModel.getArchiveCard()
    }


    private fun setupViews() {
        binding.archiveRecyclerView.layoutManager = LinearLayoutManager(this)

        binding.searchEdt.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                // Each edit filters with mode 1, while the keyboard search action below passes 0.
                walletArchiveViewModel.filterArchive(p0, 1)
            }
        })

        binding.searchEdt.setOnEditorActionListener  { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    walletArchiveViewModel.filterArchive(v.text, 0)
                    true
                }
                else -> false
            }
        }
        binding.iconBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun attachObservers() {
        // When handleError reports an error the observer stops here, leaving the previous adapter
        // in place.
        walletArchiveViewModel.archiveResult.observe(this) { handledResult ->
            if (handleError(this, handledResult)) return@observe
            bindData(handledResult.cnt)
        }


        walletArchiveViewModel.changeStatusResult.observe( this) { handledResult ->
            if (handleError(this, handledResult)) return@observe
            Snackbar.make(binding.root, "Operazione effettuata con successo", Snackbar.LENGTH_LONG).show()
            // Reloading after success refetches the whole archive, which rebuilds the adapter
            // through archiveResult.
            walletArchiveViewModel.getArchiveCard()
        }
    }

    private fun bindData(data: List<GiftCard>?) {
        // A null content list leaves the current adapter untouched rather than clearing the list.
        data ?: return
        binding.archiveRecyclerView.adapter = WalletArchiveAdapter(data, this)
    }


    /**
     * Implements DeleteOrReady, which the adapter receives as this activity; it only forwards its
     * arguments to the confirmation dialog.
     */
    override fun newDeleteOrReady(id: String, cardStatus: CardStatus, msg: String) {
        newShowAlert(id, cardStatus, msg)
    }

    private fun newShowAlert(id: String, status: CardStatus, msg: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("ATTENZIONE")
        builder.setMessage(msg)
        // For example, a status with ordinal 1 closes the dialog on Si without any request,
        // whereas ordinal 2 sends newChangeStatus(id, 2).
        builder.setPositiveButton("Si") { _, _ ->
            // Only the statuses at ordinal 0 and 2 trigger a status change
            when (status.ordinal) {
                0 -> walletArchiveViewModel.newChangeStatus(
                    id,
                    status.ordinal
                )
                2 -> walletArchiveViewModel.newChangeStatus(
                    id,
                    status.ordinal
                )
                else -> {}
            }
        }
        // The negative button only dismisses the dialog, and no view model call is made.
        builder.setNegativeButton(R.string.no) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }
}

fun Activity.startWalletArchiveActivity(context: Context) {
    // The intent is built from the context argument but is started from the receiving Activity.
    val intent = Intent(context, WalletArchiveActivity::class.java)
    startActivity(intent)
}

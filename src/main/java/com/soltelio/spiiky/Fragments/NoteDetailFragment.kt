/*
 * Bottom sheet that takes a gift card or loyalty card from its arguments, fills an edit field with
 * that card's notes and sends edited notes through NoteDetailViewModel. The isLoyalty flag picks
 * the card for both display and saving; when the flag is absent or false, the gift card is used.
 * Observers and button handlers are set up in onViewCreated. A successful save response returns to
 * the home activity and finishes the host activity.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.soltelio.spiiky.Activities.startHomeActivity
import com.soltelio.spiiky.CC.editable
import com.soltelio.spiiky.Data.CardTypeModel
import com.soltelio.spiiky.Data.NotesRequest
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.api.data.LoyaltyCard
import com.soltelio.spiiky.databinding.FragmentNoteDetailBinding
import com.soltelio.spiiky.viewmodels.NoteDetailViewModel
import java.io.Serializable

class NoteDetailFragment : BottomSheetDialogFragment(), Serializable {

    private var giftCard: GiftCard? = null

    private var loyaltyCard: LoyaltyCard? = null

    private var isLoyalty: Boolean? = null

    private var binding: FragmentNoteDetailBinding? = null

    private lateinit var noteDetailViewModel: NoteDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each value is read with a safe cast, so a missing or mismatched argument leaves the
        // field null instead of throwing.
        giftCard = arguments?.get("giftCard") as? GiftCard

        loyaltyCard = arguments?.get("loyaltyCard") as? LoyaltyCard

        isLoyalty = arguments?.get("isLoyalty") as? Boolean
    }

    /**
     * Shows the sheet on the given manager under the fixed tag "NoteDetail".
     */
    fun show(supportFragmentManager: FragmentManager) {
        this.show(supportFragmentManager, "NoteDetail")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The single-argument inflate does not attach the view to the container; the dialog hosts
        // the returned root.
        binding = FragmentNoteDetailBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so each new sheet gets its own instance.
        noteDetailViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(
            NoteDetailViewModel::class.java)
        attachObserver()
        setUp()
    }

    private fun setUp() {
        // Only an explicit true selects the loyalty card; a null flag from missing arguments falls
        // through to the gift-card branch.
        if (isLoyalty == true) {
            binding?.notesEditText?.text = loyaltyCard?.notes?.editable()
        } else {
            binding?.notesEditText?.text = giftCard?.notes?.editable()
        }

        // Sets the peek height to the height of the sheet's content layout
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            // Looks up the sheet's content layout by a fixed resource id; if no view is found, the
            // peek height is left as it was.
            val parentLayout =
                bottomSheetDialog.findViewById<LinearLayoutCompat>(2131298030)

            parentLayout?.let { bottomSheet ->
                bottomSheetDialog.behavior.peekHeight = bottomSheet.height
                // Requests layout on the sheet's grandparent so that the new peek height takes
                // effect.
                bottomSheet.parent.parent.requestLayout()
            }
        }

        binding?.saveBTN?.setOnClickListener {
            saveNotes()
        }
        binding?.annullaButton?.setOnClickListener {
            // dismissAllowingStateLoss dismisses the sheet even after the fragment's state has
            // been saved.
            this.dismissAllowingStateLoss()
        }
    }

    private fun saveNotes() {
        if (isLoyalty == true) {
            // Saving is refused with a toast when the text equals the stored notes. If the stored
            // notes are null, no string matches, so even an empty field is sent.
            if (binding?.notesEditText?.text.toString() == loyaltyCard?.notes) {
                Toast.makeText(context, "Non hai modificato le note, impossibile salvare", Toast.LENGTH_LONG).show()
                return
            }
            // The card type is sent as the enum's ordinal, so reordering CardTypeModel changes the
            // value sent. The id is null if the card argument was missing.
            noteDetailViewModel.saveCardNotes(NotesRequest(loyaltyCard?.id, CardTypeModel.Loyalty.ordinal, binding?.notesEditText?.text.toString()))
        } else {
            if (binding?.notesEditText?.text.toString() == giftCard?.notes) {
                Toast.makeText(context, "Non hai modificato le note, impossibile salvare", Toast.LENGTH_LONG).show()
                return
            }
            noteDetailViewModel.saveCardNotes(NotesRequest(giftCard?.id, CardTypeModel.GiftCard.ordinal, binding?.notesEditText?.text.toString()))
        }
    }

    /**
     * Both responses are handled the same way. Success needs result true and isError false, so a
     * null in either shows the error toast. The fragment itself is the lifecycle owner for both
     * observers.
     */
    private fun attachObserver() {
        noteDetailViewModel.postNotesGiftCardResponse.observe(this) {
            if (it.result == true && it.isError == false) {
                Toast.makeText(context, "Note aggiunte con successo", Toast.LENGTH_LONG).show()
                goToWallet()
            } else {
                Toast.makeText(context, "Si è verificato un errore, riprovare più tardi", Toast.LENGTH_LONG).show()
            }
        }
        noteDetailViewModel.postNotesLoyaltyResponse.observe(this) {
            if (it.result == true && it.isError == false) {
                Toast.makeText(context, "Note aggiunte con successo", Toast.LENGTH_LONG).show()
                goToWallet()
            } else {
                Toast.makeText(context, "Si è verificato un errore, riprovare più tardi", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun goToWallet() {
        // Starts the home activity, then finishes the host activity, which also removes this
        // sheet.
        startHomeActivity(requireActivity(), 58, false)
        requireActivity().finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops view references once the view is gone; any later binding?.
        // call then does nothing.
        binding = null
    }

    companion object
}

/*
 * Shows a bottom sheet whose only control is an OK button that closes it. setUp runs from
 * onViewCreated and registers a show listener. That listener sets the sheet's peek height to the
 * sheet's laid-out height, so the sheet opens showing its full content rather than partly
 * collapsed. The binding is cleared in onDestroyView so the destroyed view is not kept reachable.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.soltelio.spiiky.R
import com.soltelio.spiiky.databinding.EmailCodeFragmentBinding
import java.io.Serializable

class EmailCodeFragment : BottomSheetDialogFragment(), Serializable {

    private var binding : EmailCodeFragmentBinding? = null

    companion object

    fun show(supportFragmentManager: FragmentManager) {
        // Uses the fixed tag "EmailCode" for the fragment transaction.
        show(supportFragmentManager, "EmailCode")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EmailCodeFragmentBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
    }

    private fun setUp() {
        dialog?.setOnShowListener {
            // The cast holds because BottomSheetDialogFragment builds its dialog as a
            // BottomSheetDialog.
            val assetDialog = it as BottomSheetDialog
            val bottomSheetInternal = assetDialog.findViewById<View>(
                R.id.design_bottom_sheet
            )
            bottomSheetInternal?.let {
                val bottomSheetBehavior = assetDialog.behavior
                bottomSheetBehavior.peekHeight = bottomSheetInternal.height
                // Requests a new layout so the changed peek height takes effect on screen.
                bottomSheetInternal.parent.parent.requestLayout()
            }
        }

        binding?.okeyButton?.setOnClickListener {
            // Closes the sheet without throwing even if the host's state has already been saved.
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

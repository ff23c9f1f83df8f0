/*
 * Shows a full-screen dialog listing four cashback instruction steps with a close button. When its
 * view is created, it stores a true "shown_cashback_instructions" flag in the app's shared
 * preferences. Other code can read that flag to decide whether to show the dialog again. The show
 * overload always uses the same fragment tag.
 */
package com.soltelio.spiiky.bs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soltelio.spiiky.CC.ButtonPlus
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.InstructionsAdapter
import com.soltelio.spiiky.Data.Instruction
import com.soltelio.spiiky.R

class CashbackInstructionsFragment : DialogFragment() {

    override fun onStart() {
        super.onStart()
        // Sizing happens in onStart, once the dialog exists, and the window!! throws if that
        // dialog has no window.
        dialog?.let {
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_cashback_instructions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The action button is hidden, which leaves the close button as the only control.
        requireView().findViewById<ButtonPlus>(R.id.btn_action).visibility = View.GONE
        // Dismisses even after the host has saved its state, where a plain dismiss would throw.
        requireView().findViewById<ButtonPlus>(R.id.btn_close).setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = InstructionsAdapter(listOf(
            Instruction(requireContext(), 0, R.string.cb_title_0,
                                          R.string.cb_subtitle_0),
            Instruction(requireContext(), R.drawable.icon_cart, R.string.cb_title_1,
                                          R.string.cb_subtitle_1),
            Instruction(requireContext(), R.drawable.icon_clock, R.string.cb_title_2,
                                          R.string.cb_subtitle_2),
            Instruction(requireContext(), R.drawable.icon_cashback_filled,
                                          R.string.cb_title_3, R.string.cb_subtitle_3)
        ))
        // Written as soon as the view is built, so the flag is set even if the user closes the
        // dialog at once.
        C_F.getSharedPreferences(requireContext()).edit().putBoolean("shown_cashback_instructions", true).apply()
    }

    fun show(fm: FragmentManager) {
        super.show(fm, "dialog_cashback_instructions")
    }

}

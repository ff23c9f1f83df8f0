/*
 * Shows a one-message dialog whose title and body come from string resource ids, with the header
 * and buttons themed by a UIColor value. The companion instance() packs the title id, text id and
 * color name into the arguments bundle. onCreate reads them back into fields, and onViewCreated
 * uses those fields to fill the texts and pick the drawables and color. onStart widens the window
 * to full width, and the close button dismisses through dismissSafe. Build the fragment through
 * instance(), because onCreate expects the arguments to be set already.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.CC.ButtonPlus
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.TextViewPlus
import com.soltelio.spiiky.R

class InformationsDialogFragment : DialogFragment() {

    /**
     * These defaults hold only when arguments are absent; for both ids, 0 means no resource.
     */
    private var uiColor: UIColor = UIColor.Purple
    private var textId = 0
    private var titleId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The color travels as the enum's name string, so a missing bundle or key falls back to
        // Purple.
        val uiColorString: String = arguments?.getString("color") ?: UIColor.Purple.name

        // valueOf needs an exact constant name; a string that is not a UIColor name throws
        // IllegalArgumentException here.
        uiColor = UIColor.valueOf(uiColorString)

        // A missing bundle or a missing key both give 0, which onViewCreated treats as no
        // resource.
        titleId = arguments?.getInt("title_id", 0) ?: 0
        textId = arguments?.getInt("text_id", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_informations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A titleId of 0 falls back to the literal Spiiky, and a textId of 0 leaves the body
        // empty; both texts go through C_F.fromHtml first.
        requireView().findViewById<TextViewPlus>(R.id.title).text = C_F.fromHtml(if (this.titleId != 0) getString(this.titleId) else "Spiiky")
        requireView().findViewById<TextViewPlus>(R.id.text).text = C_F.fromHtml(if (this.textId != 0) getString(this.textId) else "")

        // Each branch sets both button backgrounds as a side effect and yields the color resource
        // used below for the header and the close text; Purple and any other value take the else
        // branch.
        val colorResId = when (uiColor) {
            UIColor.Blue -> {
                requireView().findViewById<ButtonPlus>(R.id.btn_action).setBackgroundResource(R.drawable.btn_blue_touchable)
                requireView().findViewById<ButtonPlus>(R.id.btn_close).setBackgroundResource(R.drawable.btn_blue_outline)
                R.color.blue
            }
            UIColor.Yellow -> {
                requireView().findViewById<ButtonPlus>(R.id.btn_action).setBackgroundResource(R.drawable.btn_yellow_touchable)
                requireView().findViewById<ButtonPlus>(R.id.btn_close).setBackgroundResource(R.drawable.btn_yellow_outline)
                R.color.yellow_fidelity
            }
            UIColor.Dark -> {
                requireView().findViewById<ButtonPlus>(R.id.btn_action).setBackgroundResource(R.drawable.btn_dark)
                requireView().findViewById<ButtonPlus>(R.id.btn_close).setBackgroundResource(R.drawable.btn_dark_outline)
                R.color.dark
            }
            else -> {
                requireView().findViewById<ButtonPlus>(R.id.btn_action).setBackgroundResource(R.drawable.btn_purple)
                requireView().findViewById<ButtonPlus>(R.id.btn_close).setBackgroundResource(R.drawable.btn_purple_outline)
                R.color.colorPrimary
            }
        }

        val color = ContextCompat.getColor(requireContext(), colorResId)

        requireView().findViewById<FrameLayout>(R.id.header).setBackgroundColor(color)
        requireView().findViewById<ButtonPlus>(R.id.btn_close).setTextColor(color)
        // The action button is themed above but always hidden, so only the close button is usable.
        requireView().findViewById<ButtonPlus>(R.id.btn_action).visibility = View.GONE
        requireView().findViewById<ButtonPlus>(R.id.btn_close)
            .setOnClickListener { dismissSafe() }
    }


    /**
     * If the state-loss variant throws, this falls back to dismiss(); the first exception is
     * printed, not rethrown.
     */
    fun dismissSafe() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
            super.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // This is set in onStart because the dialog window exists by then; the width fills the
        // screen and the height wraps the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, "dialog_informations")
    }

    companion object {

        /**
         * For example, instance(R.string.x, R.string.y, UIColor.Blue) stores "Blue", and
         * onViewCreated then picks the blue drawables and R.color.blue.
         */
        fun instance(titleId: Int, textId: Int, uiColor: UIColor): InformationsDialogFragment {
            val fragment = InformationsDialogFragment()
            fragment.arguments = Bundle().also {
                it.putString("color", uiColor.name)
                it.putInt("text_id", textId)
                it.putInt("title_id", titleId)
            }
            return fragment
        }

    }
}

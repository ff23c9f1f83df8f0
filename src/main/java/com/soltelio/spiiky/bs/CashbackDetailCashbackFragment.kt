/*
 * Shows a merchant's cashback options, description and terms as one tab page, reading the merchant
 * from its arguments bundle. An empty description or terms hides its title, text and button.
 * Otherwise the HTML text is set and, after layout, capped at six lines if it is longer, with a
 * button that lifts the cap and then hides itself.
 */
package com.soltelio.spiiky.bs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.CC.ButtonPlus
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.TextViewPlus
import com.soltelio.spiiky.R
import com.soltelio.spiiky.bs.data.Merchant

class CashbackDetailCashbackFragment : Fragment() {
    companion object {
        /**
         * The merchant travels as a Serializable under "data"; onCreate reads it back under the
         * same key.
         */
        fun newInstance(data: Merchant?): CashbackDetailCashbackFragment {
            val fragment = CashbackDetailCashbackFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var data: Merchant? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or non-Merchant value leaves data null, and onViewCreated then skips all
        // binding.
        data = arguments?.getSerializable("data") as? Merchant
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.cashback_tab_cashback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no merchant, the inflated layout stays as declared, with nothing filled in.
        data ?: return
        requireView().findViewById<RecyclerView>(R.id.recycler_cashback_options).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_cashback_options).adapter = MerchantCashbacksAdapter(data!!.cashbacks)

        // A zero-length string counts as empty; text that is only HTML markup still goes to the
        // else branch.
        if (data!!.description.length == 0) {
            hide(requireView().findViewById(R.id.title_description),
                requireView().findViewById(R.id.description),
                requireView().findViewById(R.id.btn_description_all)
            )
        } else {
            requireView().findViewById<TextViewPlus>(R.id.description).text = C_F.fromHtml(data!!.description)
            // lineCount depends on the text having been laid out, so the check is posted to run
            // after layout. When it reports 6 or fewer, the text stays uncapped and the button
            // stays hidden.
            view.findViewById<TextViewPlus>(R.id.description).post {
                if (view.findViewById<TextViewPlus>(R.id.description).lineCount > 6) {
                    view.findViewById<TextViewPlus>(R.id.description).maxLines = 6
                    view.findViewById<ButtonPlus>(R.id.btn_description_all).visibility = View.VISIBLE
                } else view.findViewById<ButtonPlus>(R.id.btn_description_all).visibility = View.GONE
            }

            // The click handler is set at once, but the button is only visible when the posted
            // check finds more than six lines.
            setupBtnShowAll(requireView().findViewById<TextViewPlus>(R.id.description), requireView().findViewById<ButtonPlus>(R.id.btn_description_all))
        }

        if (data!!.terms.length == 0) {
            hide(requireView().findViewById(R.id.title_terms),
                requireView().findViewById(R.id.terms),
                requireView().findViewById(R.id.btn_terms_all)
            )
        } else {
            requireView().findViewById<TextViewPlus>(R.id.terms).text = C_F.fromHtml(data!!.terms)
            // Same six-line check as the description: it is posted so lineCount reflects the
            // laid-out terms text.
            view.findViewById<TextViewPlus>(R.id.terms).post {
                if (view.findViewById<TextViewPlus>(R.id.terms).lineCount > 6) {
                    view.findViewById<TextViewPlus>(R.id.terms).maxLines = 6
                    view.findViewById<ButtonPlus>(R.id.btn_terms_all).visibility = View.VISIBLE
                } else view.findViewById<ButtonPlus>(R.id.btn_terms_all).visibility = View.GONE
            }

            setupBtnShowAll(requireView().findViewById<TextViewPlus>(R.id.terms), requireView().findViewById<ButtonPlus>(R.id.btn_terms_all))
        }
    }

    /**
     * Hides each view passed, in any number.
     */
    private fun hide(vararg args: View) {
        for (v in args) {
            v.visibility = View.GONE
        }
    }

    private fun setupBtnShowAll(textView: TextView, button: Button) {
        button.setOnClickListener {
            // Int.MAX_VALUE removes the six-line cap; the button then hides itself, since one tap
            // shows the full text.
            textView.maxLines = Int.MAX_VALUE
            it.visibility = View.GONE
        }
    }

}

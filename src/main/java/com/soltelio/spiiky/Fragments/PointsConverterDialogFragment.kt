/*
 * The amount lives in points, starts at minPoints and is kept across recreation through the saved
 * state; every change passes setPoints, which clamps it and redraws the amount, the converted
 * value and the buttons. convert sends the amount and the locally computed result through the API;
 * its callback either reports success, shows a toast and closes, or goes to onError, which
 * re-enables the action button. Arguments come only from instance(); the listener from setListener
 * is a plain field and is lost when the system recreates the fragment.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.CC.ButtonPlus
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky_Errors
import com.soltelio.spiiky.CC.TextViewPlus
import com.soltelio.spiiky.Data.FidelityPointsConverterConfig
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.PointsConversionRequest
import com.soltelio.spiiky.api.data.PointsConversionResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Converts standard points into special points within the limits of the server's converter config:
 * the amount moves by config.unit between config.min and config.max, and config.conversionRatio
 * gives the special points received. Build it through instance(); the listener hears true after a
 * conversion the server accepted, false after a failed one.
 */
class PointsConverterDialogFragment : DialogFragment() {

    fun interface Listener {
        fun onConversionResult(success: Boolean)
    }

    /**
     * Null when instance() got null; every limit below then falls back to its default.
     */
    private var config: FidelityPointsConverterConfig? = null
    private var pointsDescr = ""
    private var pointsSpecialDescr = ""
    private var resultListener: Listener? = null
    private var points = 0

    fun setListener(listener: Listener) {
        resultListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        config = arguments?.getSerializable("config") as? FidelityPointsConverterConfig
        pointsDescr = arguments?.getString("points_descr") ?: ""
        pointsSpecialDescr = arguments?.getString("points_special_descr") ?: ""
        points = savedInstanceState?.getInt("points") ?: minPoints()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("points", points)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_points_converter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextViewPlus>(R.id.text).text = getString(R.string.convert_points_descr_f, pointsDescr, pointsSpecialDescr)
        view.findViewById<ButtonPlus>(R.id.btn_minus).setOnClickListener { setPoints(points - unit()) }
        view.findViewById<ButtonPlus>(R.id.btn_plus).setOnClickListener { setPoints(points + unit()) }
        view.findViewById<ButtonPlus>(R.id.btn_action).setOnClickListener { convert() }
        view.findViewById<ButtonPlus>(R.id.btn_close).setOnClickListener { dismissSafe() }
        setPoints(points)
    }

    // Missing values in the config arrive as NaN: no step means 1, no minimum means one step, no
    // maximum means no upper limit, no ratio means one special point per point.
    private fun unit(): Int = config?.unit?.takeIf { !it.isNaN() && it >= 1 }?.toInt() ?: 1

    /**
     * A step of 2.7 becomes 2 and one below 1 becomes 1; with step 50, a minimum of 120 stays 120,
     * one of 30 is raised to 50, and NaN gives 50.
     */
    private fun minPoints(): Int = config?.min?.takeIf { !it.isNaN() && it >= unit() }?.toInt() ?: unit()

    private fun maxPoints(): Int = config?.max?.takeIf { !it.isNaN() }?.toInt() ?: Int.MAX_VALUE

    /**
     * Truncated toward zero: 150 points at ratio 0.5 give 75, and at 0.333 give 49, since 49.95 is
     * cut.
     */
    private fun convertedPoints(): Int = (points * (config?.conversionRatio?.takeIf { !it.isNaN() } ?: 1.0)).toInt()

    private fun setPoints(value: Int) {
        // If the minimum exceeds the maximum, the later coerceAtLeast wins, so the amount sits at
        // the minimum and the action button is disabled below.
        points = value.coerceAtMost(maxPoints()).coerceAtLeast(minPoints())
        val view = view ?: return
        view.findViewById<TextViewPlus>(R.id.text_points).text = points.toString()
        view.findViewById<TextViewPlus>(R.id.text_converted).text = getString(R.string.points_converted_into_f, convertedPoints(), pointsSpecialDescr)
        view.findViewById<ButtonPlus>(R.id.btn_minus).isEnabled = points > minPoints()
        // Plus is off when one more step would pass the maximum: with minimum 120, step 50 and
        // maximum 200, at 170 it is off although 200 lies within the limits.
        view.findViewById<ButtonPlus>(R.id.btn_plus).isEnabled = points + unit() <= maxPoints()
        view.findViewById<ButtonPlus>(R.id.btn_action).isEnabled = minPoints() <= maxPoints()
    }

    private fun convert() {
        val action = requireView().findViewById<ButtonPlus>(R.id.btn_action)
        // Disabled while the request runs, so repeated taps cannot send it twice; onError turns it
        // back on, and success closes the dialog.
        action.isEnabled = false
        API.of(requireContext())
            .convertPoints(PointsConversionRequest(points, convertedPoints()))
            .enqueue(object : Callback<PointsConversionResponse> {
                override fun onResponse(call: Call<PointsConversionResponse>, response: Response<PointsConversionResponse>) {
                    val body = response.body()
                    if (body != null && body.isOk) {
                        // Prefers the amount the server reports, falling back to the locally
                        // computed one when the response lacks it.
                        val converted = body.cnt?.converted_points ?: convertedPoints()
                        context?.let {
                            Toast.makeText(it, it.getString(R.string.points_converted_f, converted, pointsSpecialDescr), Toast.LENGTH_LONG).show()
                        }
                        resultListener?.onConversionResult(true)
                        dismissSafe()
                    } else {
                        // A missing body, as Retrofit gives for a non-2xx reply, or a body that is
                        // not ok goes to onError, with -1003 when no code came back.
                        onError(body?.error_message, body?.code ?: -1003)
                    }
                }

                override fun onFailure(call: Call<PointsConversionResponse>, t: Throwable) {
                    t.printStackTrace()
                    onError(null, -1003)
                }
            })
    }

    // The server's message is shown, else the one known for its code.
    private fun onError(message: String?, code: Int) {
        // The listener hears the failure even when the fragment is gone; the view work after it
        // needs an attached fragment, as requireContext throws otherwise.
        resultListener?.onConversionResult(false)
        if (!isAdded) return
        view?.findViewById<ButtonPlus>(R.id.btn_action)?.isEnabled = true
        C_F.showAlertDialogForError(requireContext(), message ?: C_F_Spiiky_Errors.getErrorMessage(requireContext(), code) ?: getString(R.string.error))
    }

    fun dismissSafe() {
        try {
            // Allowing state loss lets the network callback close the dialog even after the
            // activity saved its state; plain dismiss is the fallback if that throws.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
            super.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, "dialog_points_converter")
    }

    companion object {

        fun instance(converterConfig: FidelityPointsConverterConfig?, pointsDescr: String?, pointsSpecialDescr: String?): PointsConverterDialogFragment {
            val fragment = PointsConverterDialogFragment()
            // Values go in the arguments bundle rather than fields so the system can recreate the
            // fragment with them; the keys must match those read in onCreate.
            fragment.arguments = Bundle().also {
                it.putSerializable("config", converterConfig)
                it.putString("points_descr", pointsDescr)
                it.putString("points_special_descr", pointsSpecialDescr)
            }
            return fragment
        }
    }
}

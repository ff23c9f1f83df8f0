/*
 * Lets the user turn points into a euro transfer to a bank account: it shows a slider for the
 * points amount, the converted and net euro values, and a form with the account holder and IBAN.
 * Settings passed in the intent are rendered first, then the view model's fetched configuration
 * re-renders the screen through the same handleMonetizeConfiguration. The stored config backs the
 * min, max, step, ratio and fee getters. The slider listener writes the chosen points and net
 * amount into labels, which askConfirm reads back after validate passes. A successful post reply
 * shows a snackbar and closes the screen.
 */
package com.soltelio.spiiky.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import com.soltelio.spiiky.CC.showAlert
import com.soltelio.spiiky.CC.showSnackbarAndFinish
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.MonetizePointsConfig
import com.soltelio.spiiky.api.data.PointsMonetizeSettings
import com.soltelio.spiiky.databinding.ActivityMonetizePointsBinding
import com.soltelio.spiiky.viewmodels.MonetizePointsViewModel
import java.io.Serializable
import kotlin.math.max

class MonetizePointsActivity : BaseBindingActivity<ActivityMonetizePointsBinding>() {

    companion object {
        /**
         * The extra key must match the "settings" key read back in onPostCreate.
         */
        fun intent(context: Context, config: PointsMonetizeSettings): Intent = Intent(context, MonetizePointsActivity::class.java)
            .putExtra("settings", config)
    }

    /**
     * Null until the first handleMonetizeConfiguration, so the getters below fall back to a min of
     * 0, a step of 0, a max of 0, a ratio of 0.01 and a fee of 0.
     */
    private var config: MonetizePointsConfig? = null
    val minValue: Double get() = config?.config?.min ?: 0.0
    /**
     * The unit is truncated to an Int, so 2.5 becomes 2; a result of 0 turns off step rounding in
     * the slider listener.
     */
    val step: Int get() = (config?.config?.unit ?: 0).toInt()
    private val maxValue: Double get() = config?.config?.max ?: 0.0
    /**
     * Euros per point: 500 points at 0.01 gives 5.00 €.
     */
    private val exportRatio: Double get() = config?.config?.export_ratio_eur ?: 0.01
    private val tax: Double get() = config?.config?.iban?.fee_eur ?: 0.0

    private lateinit var viewModel: MonetizePointsViewModel
    /**
     * Keeps the empty-state text from being rebuilt after it is first set; a successful post sets
     * it back to true.
     */
    private var shouldUpdateTextEmpty = true
    override fun inflateBinding(): ActivityMonetizePointsBinding {
        return ActivityMonetizePointsBinding.inflate(layoutInflater)
    }

    private fun setupContext() {
        viewModel =
            ViewModelProvider(this, AndroidViewModelFactory.getInstance(application))[MonetizePointsViewModel::class.java]
        attachObservers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContext()
        setupView()
    }

    /**
     * Runs after onCreate, so viewModel and binding already exist. The intent settings render at
     * once, and the fetch below replaces them when its reply arrives.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        intent.getSerializableExtra("settings")?.let {
            if (it is PointsMonetizeSettings) {
                this.handleMonetizeConfiguration(MonetizePointsConfig(it, null, null))
            }
        }
        viewModel.fetchMonetizePointsConfig()
    }

    private fun setupView() {
        binding.layoutMonetizePoints.visibility = View.INVISIBLE
        binding.iconBack.setOnClickListener { onBackPressed() }
        binding.switchConfirmUserIdentity.isChecked = false
        binding.exchangePointsButton.setOnClickListener { this.didClickOnExchangePoints() }
    }

    private fun attachObservers() {
        viewModel.monetizePointsConfigurationResponse.observe(this) {
            // A reply for which handleError returns true is not rendered.
            if (this.handleError(it)) return@observe
            it.cnt?.let { config ->
                this.handleMonetizeConfiguration(config)
            }
        }
        viewModel.postMonetizePointsResponse.observe(this) {
            if (this.handleError(it)) return@observe
            showSnackbarAndFinish(binding.root, "La richiesta di conversione è avvenuta con successo!")
            shouldUpdateTextEmpty = true
        }
    }

    private fun handleMonetizeConfiguration(config: MonetizePointsConfig) {
        val points = config.config
        // A missing or disabled config hides the form and shows the minimum-threshold message
        // instead.
        if (points?.enabled != true) {
            binding.layoutMonetizePoints.visibility = View.GONE
            val minPoints = (points?.min ?: 0.0).toInt()
            binding.textEmpty.visibility = View.VISIBLE
            if (shouldUpdateTextEmpty) {
                val string = getStringToShow(minPoints)
                binding.textEmpty.text = string
                shouldUpdateTextEmpty = false
            }
        } else {
            binding.layoutMonetizePoints.visibility = View.VISIBLE
            binding.textEmpty.visibility = View.GONE
        }

        // Reads this.config when clicked rather than the parameter, so it uses the latest stored
        // config. A null or non-Serializable history makes the click do nothing.
        binding.historyCardView.setOnClickListener {
            val serializable =
                this.config?.history as? Serializable ?: return@setOnClickListener
            val intent = Intent(this, MonetizePointsHistoryActivity::class.java)
            intent.putExtra("History", serializable)
            this.startActivity(intent)
        }

        // Must be stored before the minValue and maxValue reads below, because those getters read
        // this field.
        this.config = config

        binding.sliderMonetizeMinValue.text = this.minValue.toInt().toString()
        binding.sliderMonetizeMaxValue.text = this.maxValue.toInt().toString()

        binding.infoTaxContainer.visibility = View.GONE
        // The fee row appears only when a fee is present; the tax getter uses 0 when it is
        // missing.
        val tax = config.config?.iban?.fee_eur?.toDouble()
        if (tax != null) {
            binding.infoTaxLabel.text = "-%.2f €".format(tax)
            binding.infoTaxContainer.visibility = View.VISIBLE
        }

        val lastBankAccount = config.last_iban
        if (lastBankAccount != null) {
            binding.userNameEditText.setText(lastBankAccount.account_holder)
            binding.userIbanEditText.setText(lastBankAccount.iban)
        }

        // The ratio is recomputed for each config before the listener is attached. The labels are
        // reset to the minimum, but the seekbar position is not changed here.
        _seekListener.setup(this.minValue, this.maxValue)
        binding.sliderMonetizeConverter.setOnSeekBarChangeListener(_seekListener)
        updateTextBySlider(this.minValue.toInt())
    }

    // Highlights both occurrences of the minimum points value in the primary colour
    private fun getStringToShow(minPoints: Int): SpannableString {
        val string =
            SpannableString("Non hai raggiunto la soglia minima di $minPoints Punti per monetizzarli sul tuo conto corrente.\nControlla il dettaglio dei tuoi punti e affrettati a raggiungere i $minPoints Punti necessari")
        // The offsets depend on the fixed wording: the span runs from just after the first "di" up
        // to the first "Punti", which covers the number and the spaces around it. Editing the
        // sentence shifts both ends.
        string.setSpan(
            ForegroundColorSpan(
                resources.getColor(R.color.colorPrimary)
            ),
            string.indexOf("di") + 2,
            string.indexOf("Punti"),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Starts 14 characters after "raggiungere i", skipping that phrase and one space, and ends
        // 15 characters before the string's end, which cuts off "Punti necessari" but keeps the
        // space after the number.
        string.setSpan(
            ForegroundColorSpan(
                resources.getColor(R.color.colorPrimary)
            ),
            string.indexOf("raggiungere i") + 14,
            string.length - 15,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return string
    }

    // Maps the 0..100 slider progress onto the min..max points range, rounded down to the step
    private val _seekListener =
        object : SeekBar.OnSeekBarChangeListener {
            // Points per progress unit, never below 1.0.
            private var ratio = 1.0
            fun setup(minValue: Double, maxValue: Double) {
                // With min 1000 and max 6000 the ratio is 50. Progress 37 then gives 1000 + 1850 =
                // 2850, which a step of 100 floors to 2800. A range under 100 points moves one
                // point per progress unit.
                ratio = max((maxValue - minValue) / 100, 1.0)
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val step = this@MonetizePointsActivity.step
                val ratioProgress = progress.toDouble() * ratio
                val progressValue = (minValue + ratioProgress).toInt()
                // Integer division floors progressValue to a multiple of step; a step of 0 (unit
                // missing) leaves the value unrounded.
                val p = if (step > 0) (progressValue / step) * step else progressValue
                Log.d("STEPPER", "p: $p, progress: $progress, ratioProgress: $ratioProgress, progressValue: $progressValue")
                updateTextBySlider(p)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        }

    fun updateTextBySlider(p: Int) {
        // For 2800 points at 0.01 with a fee of 1.50, the value is 28.00 € and the net is 26.50 €.
        // The unformatted net Double goes in the tag so askConfirm can read it without parsing
        // text.
        val value = p.toDouble() * this.exportRatio
        binding.selectedPointsLabel.text = p.toString()
        binding.convertedSelectedPointsLabel.text = "%.2f €".format(value)
        val afterTax = value - tax
        binding.totalMonetizedLabel.text = "%.2f €".format(afterTax)
        binding.totalMonetizedLabel.tag = afterTax
    }

    /**
     * The toolbar home item behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun didClickOnExchangePoints() {
        val validationMessage = this.validate()
        if (validationMessage != null) {
            this.showAlertError(validationMessage)
            return
        }
        this.askConfirm()
    }

    /**
     * Checks run in order and only the first failing message is returned; null means the form is
     * valid. The trimmed, uppercased IBAN is used only for the check.
     */
    private fun validate(): String? {
        val name = binding.userNameEditText.text?.toString()?.trim()
        val iban = binding.userIbanEditText.text?.toString()?.trim()?.uppercase()
        val confirmIdentity = binding.switchConfirmUserIdentity.isChecked

        return when {
            iban.isNullOrEmpty() || name.isNullOrEmpty() -> {
                getString(R.string.monetized_points_empty_fields)
            }
            !viewModel.validateIBAN(iban) -> {
                getString(R.string.monetized_points_invalid_iban)
            }
            !confirmIdentity -> {
                getString(R.string.monetized_points_user_not_confirm_identity)
            }
            else -> {
                null
            }
        }
    }

    private fun askConfirm() {
        val finalAmount = binding.totalMonetizedLabel.text.toString()
        val msg = getString(
            R.string.monetize_ask_confirm,
            binding.selectedPointsLabel.text.toString(),
            finalAmount
        )
        // The points are parsed back from the label text that updateTextBySlider sets from an Int.
        val points = binding.selectedPointsLabel.text.toString().toDouble()
        val iban = binding.userIbanEditText.text.toString()
        val name = binding.userNameEditText.text.toString()
        // Falls back to 0.0 when the tag holds no Double.
        val finalAmountDouble = binding.totalMonetizedLabel.tag as? Double ?: 0.0
        // Only the positive button posts the request; its reply is handled by the
        // postMonetizePointsResponse observer.
        showAlert(
            title = getString(R.string.alert_title_warning),
            message = msg,
            { viewModel.postMonetizedPoints(points, finalAmountDouble, iban, name) },
            isPositiveFirst = true,
            negative = null,
            negativeLocalisationId = R.string.no
        )
    }
}

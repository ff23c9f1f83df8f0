/*
 * Extension helpers for an Android app: alert and confirm dialogs, date parsing and formatting in
 * the Italian locale, EditText actions including a date picker, finishing an activity with a
 * result, screen metrics, number and coordinate text, and opening a PDF. The confirm helpers and
 * the title-id showAlert all end in the String-title showAlert. toUiDate, toIsoDate and toCalendar
 * all parse through String.toDate. setInputActionDatePicker builds on setInputAction and writes
 * the chosen day into both the field text and its tag. The functions share no state.
 */
package com.soltelio.spiiky.CC

import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.soltelio.spiiky.Activities.Act_webview
import com.soltelio.spiiky.Activities.PdfActivity
import com.soltelio.spiiky.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Builds and shows the dialog at once. A null message is replaced by R.string.err_2. The neutral
 * button is added only when onNeutral is given, and it is labelled with neutralText.
 */
fun Context.showAlert(
    title: String,
    message: String?,
    onPositive: (() -> Unit)? = null,
    positiveText: Int = R.string.ok,
    cancelable: Boolean = false,
    onNeutral: (() -> Unit)? = null,
    neutralText: Int = 0
) {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    if (message != null) {
        builder.setMessage(message)
    } else {
        builder.setMessage(R.string.err_2)
    }
    builder.setPositiveButton(
        positiveText,
        DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            // The dialog is dismissed before the callback runs, so the callback can open another
            // dialog.
            onPositive?.invoke()
        })
    if (onNeutral != null) {
        builder.setNeutralButton(
            neutralText,
            DialogInterface.OnClickListener { dialog, i ->
                dialog.dismiss()
                onNeutral()
            })
    }
    // This adds only a Cancel button that dismisses the dialog. It does not change whether back or
    // an outside tap closes the dialog.
    if (cancelable) {
        builder.setNegativeButton(
            R.string.cancel,
            DialogInterface.OnClickListener { dialog, i -> dialog.dismiss() })
    }

    val dialog = builder.create()
    dialog.show()
}

fun Context.requestConfirm(title: String, message: String, then: () -> Unit) {
    // The callback runs only when OK is pressed. Cancel just closes the dialog.
    showAlert(title, message, then, cancelable = true)
}

fun Context.requestConfirm(messageId: Int, then: () -> Unit) {
    // The title comes from R.string.confirm_request, resolved through the @StringRes overload of
    // showAlert.
    showAlert(R.string.confirm_request, getString(messageId), then, cancelable = true)
}

fun String.editable(): Editable = Editable.Factory.getInstance().newEditable(this)

fun Long.toUiDate(): String? {
    // The digit count picks the flag passed to getDate. An eight-digit number passes false, and a
    // fourteen-digit number passes true.
    val stringDate = toString()
    return C_F_Spiiky.getDate(stringDate, stringDate.length > 8)
}

/**
 * Parses this string as a date. With [uiFormat] the expected pattern is "dd/MM/yyyy",
 * otherwise "yyyy-MM-dd"; [withTime] adds the time part to the pattern.
 */
fun String.toDate(withTime: Boolean = true, uiFormat: Boolean = false): Date? {
    return try {
        if (isBlank()) {
            null
        } else if (uiFormat) {
            SimpleDateFormat(if (withTime) "dd/MM/yyyy HH:mm:ss" else "dd/MM/yyyy", Locale.ITALY).parse(this)
        } else {
            // Without time the pattern is just the date. With time, a 'T' in the input selects a
            // literal T separator, and otherwise a space is used.
            val timePattern = if (!withTime) "" else (if (contains('T')) "'T'" else " ") + "HH:mm:ss"
            SimpleDateFormat("yyyy-MM-dd$timePattern", Locale.ITALY).parse(this)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun String.toUiDate(): String? {
    // Time is required here, so a string holding only a date fails to parse and the result is
    // null.
    val date = toDate(true)
    return date?.uiFormatDate()
}

fun String.toIsoDate(): String? {
    val date = toDate(true)
    return date?.formatISO()
}

fun Date.formatISO(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ITALY).format(this)

fun Date.uiFormatDate(): String = SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).format(this)

fun Calendar.uiFormatDate(): String = time.uiFormatDate()

fun String.toCalendar(withTime: Boolean): Calendar? {
    // The result is never null. When parsing fails, including on blank input, it holds the current
    // time.
    val c = Calendar.getInstance(Locale.ITALY)
    val date = toDate(withTime)
    if (date != null) {
        c.time = date
    }
    return c
}

fun EditText.setInputAction(action: () -> Unit) {
    // A tap on an unfocused field fires through the focus change. The click listener covers later
    // taps while the field already has focus.
    onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            action()
        }
    }
    setOnClickListener {
        if (isFocused) {
            action()
        }
    }
}

fun EditText.setInputActionDatePicker(
    min: Date? = null,
    max: Date? = null,
    timePicker: Boolean = false,
    date: Date? = null
) {
    setInputAction {
        // Blank input always gives a calendar set to now, so the picker opens on today unless date
        // is given.
        val c = "".toCalendar(false) ?: java.util.Calendar.getInstance()
        if (date != null) {
            c.time = date
        }
        DatePickerDialog(
            context,
            R.style.DatePickerDialog,
            { _, year, month, day ->
                val calendar = Calendar.getInstance(Locale.ITALY)
                // The picker's month is zero-based, the same as Calendar's, so it is passed
                // through unchanged. The time of day stays at the current time.
                calendar.set(year, month, day)

                setText(calendar.uiFormatDate().editable())
                // The Date is kept in the tag so callers can read it back without parsing the
                // displayed text.
                tag = calendar.time
            },
            c[Calendar.YEAR],
            c[Calendar.MONTH],
            c[Calendar.DAY_OF_MONTH]
        ).apply {
            // The bounds are set in epoch milliseconds on the DatePicker before the dialog is
            // shown.
            min?.let { datePicker.minDate = it.time }
            max?.let { datePicker.maxDate = it.time }
        }.show()
        // TYPE_NULL keeps the soft keyboard from opening the next time the field takes focus.
        inputType = InputType.TYPE_NULL
    }
}

fun Activity.finishWithResult(
    resultCode: Int,
    bundle: Bundle? = null
) {
    val intent = Intent()
    bundle?.let {
        intent.putExtras(it)
    }

    // An Intent is always set as the result, even when no bundle is given.
    setResult(resultCode, intent)
    finish()
}

fun Activity.showSnackbarAndFinish(
    view: View,
    message: String,
    bundle: Bundle? = null,
    resultCode: Int = Activity.RESULT_OK
) {
    // The OK action finishes the activity at once, without waiting for the timeout.
    Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        .setAction(R.string.ok) {
            finishWithResult(resultCode, bundle)
        }
        .addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                // Every dismissal, including timeout and swipe, finishes the activity with the
                // result bundle.
                finishWithResult(resultCode, bundle)
            }
        })
        .show()
}

fun Activity.hideKeyboard() {
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // When nothing has focus, a new unattached View is used in place of the focused one.
    imm.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
}

fun TextView.setCustomFont(asset: String?): Boolean {
    val font = try {
        Typefaces.get(context, asset)
    } catch (e: Exception) {
        e.printStackTrace()
        // On failure the current typeface is left unchanged and false is returned.
        return false
    }
    typeface = font
    return true
}

val Activity.displayMetrics: DisplayMetrics
    get() {
        val metrics = DisplayMetrics()
        // On API 30 and above the real metrics of the activity's display are read. If display is
        // null, the metrics stay at their zero defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display?.getRealMetrics(metrics)
        } else {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(metrics)
        }

        return metrics
    }

val Activity.screenSizeInDp: Point
    get() {
        val point = Point()
        with(displayMetrics) {
            // Pixels are divided by density and truncated. For example, 1080 px at density 2.75
            // gives 392.7, which becomes 392 dp.
            point.x = (widthPixels / density).toInt()
            point.y = (heightPixels / density).toInt()
        }
        return point
    }

// Same JVM name as the property getter above, hence the @JvmName.
@JvmName("screenSizeInDpOf")
fun Activity.getScreenSizeInDp(): Point = screenSizeInDp

/**
 * For example, 0.256f becomes 25.6 and rounds to 26.
 */
fun Float.toIntPercent(): Int = (this * 100).roundToInt()

fun Float.formatPercentage(): String {
    return C_F_Spiiky.percentageFormat.format(this)
}

fun Double.formatCurrency(): String {
    return C_F_Spiiky.formatCurrency(this)
}

fun Float.formatCurrency(): String {
    return C_F_Spiiky.formatCurrency(this)
}

fun Double.formatCurrencyNoSymbol(): String {
    return C_F_Spiiky.formatCurrencyNoSymbol(this)
}

fun LatLng.formatCoordinate(): Pair<String, String> =
    Pair(latitude.formatCoordinateValue(), longitude.formatCoordinateValue())

fun String.formatCoordinateValue(): String = replace('.', ',')

/**
 * A value that is not a number, after the comma swap, throws NumberFormatException.
 */
fun String.toCoordinateValue(): Double = replace(',', '.').toDouble()

fun Double.formatCoordinateValue(): String {
    // Double.toString can use exponent form, so 0.0001 becomes "1,0E-4".
    return toString().replace('.', ',')
}

/**
 * The cast throws ClassCastException if the application is not an App.
 */
fun Activity.getApp(): App = application as App

fun Application.getApp(): App = this as App

fun gone(vararg views: View) = setVisibility(View.GONE, *views)

private fun setVisibility(vs: Int, vararg views: View) = views.forEach { it.visibility = vs }

fun runAfterDelay(after: Long, action: () -> Unit) {
    // Posting to the main looper runs the action on the UI thread after the given milliseconds,
    // whatever thread calls this. No handle is returned, so the post cannot be cancelled.
    Handler(Looper.getMainLooper()).postDelayed({ action() }, after)
}

fun EditText.asDouble(): Double? {
    return try {
        val cleanCode =
            text?.toString()?.replace("\n", "")?.replace(",", ".")?.trim()
        cleanCode?.toDoubleOrNull()
    } catch (e: Exception) {
        null
    }
}

fun Context.showAlert(
    @StringRes title: Int,
    message: String?,
    onPositive: (() -> Unit)? = null,
    positiveText: Int = R.string.ok,
    cancelable: Boolean = false,
    onNeutral: (() -> Unit)? = null,
    neutralText: Int = 0
) =
    showAlert(
        getString(if (title != 0) title else R.string.warning),
        message,
        onPositive,
        positiveText,
        cancelable,
        onNeutral,
        neutralText
    )

/**
 * Alert with a negative button labelled [negativeLocalisationId]. With [isPositiveFirst] false
 * the two actions trade button places.
 */
fun Context.showAlert(
    title: String,
    message: String?,
    onPositive: (() -> Unit)?,
    isPositiveFirst: Boolean,
    negative: (() -> Unit)?,
    @StringRes negativeLocalisationId: Int
) {
    val positive = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss(); onPositive?.invoke() }
    val negativeListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss(); negative?.invoke() }
    val builder = AlertDialog.Builder(this).setTitle(title).setMessage(message ?: getString(R.string.err_2))
    if (isPositiveFirst) {
        builder.setPositiveButton(R.string.ok, positive).setNegativeButton(negativeLocalisationId, negativeListener)
    } else {
        // Here the negative action takes the positive slot, and OK takes the negative slot.
        builder.setPositiveButton(negativeLocalisationId, negativeListener).setNegativeButton(R.string.ok, positive)
    }
    builder.create().show()
}

fun Activity.handleShowPdf(
    url: String?,
    base64: String?,
    idDoc: String?,
    title: String?
): Boolean {

    // Branches are checked in order, so a URL wins over base64 data. When both are empty, nothing
    // is started and false is returned.
    return when (true) {
        !url.isNullOrEmpty() -> {
            startActivity(Intent(this, Act_webview::class.java).apply {
                putExtra("url", url)
                putExtra("title", title ?: "Il tuo acquisto")
            })

            true
        }
        !base64.isNullOrEmpty() -> {
            // A missing idDoc is sent as "-1". Both branches use the same default title.
            startActivity(PdfActivity.intent(this, base64, idDoc ?: "-1", title ?: "Il tuo acquisto"))

            true
        }

        else -> false
    }
}

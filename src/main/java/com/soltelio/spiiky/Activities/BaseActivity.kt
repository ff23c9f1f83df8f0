/*
 * Creates a loading layer over android.R.id.content the first time it is needed and keeps it for
 * the activity's life. updateLoader shows and hides it, directly or through observed LiveData. The
 * class also routes errors to the shared handleError helpers or an alert, makes the status bar
 * white, and asks for permissions. checkPermissions and the launcher callback share
 * onPermissionsGranted, which holds the action to run once every permission is granted.
 */
package com.soltelio.spiiky.Activities

import android.content.pm.PackageManager
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.MutableLiveData
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.BaseResponse
import com.soltelio.spiiky.viewmodels.BaseViewModel

/**
 * Base of the app's activities: a loader shown over the content, error alerts and permission
 * checks.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Translucent layer with a centred spinner, added over the content the first time it shows. */
    private var loader: View? = null

    /**
     * Callback waiting for the current permission answer; calling checkPermissions again before
     * that answer replaces it.
     */
    private var onPermissionsGranted: (() -> Unit)? = null

    // Registered at construction, so checkPermissions can be called at any time after onCreate.
    private val permissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            val action = onPermissionsGranted
            // Cleared before it runs, so each answer triggers the callback at most once.
            onPermissionsGranted = null
            // An empty result, as when the request is dismissed, runs nothing, and so does a
            // single denial.
            if (results.isNotEmpty() && results.values.all { it }) action?.invoke()
        }

    /**
     * Shows the loader while the given value is true, for as long as this activity lives.
     */
    fun bindLoadingToProgressBar(isLoading: MutableLiveData<Boolean>) {
        // A null value counts as false, and the observer ends with this activity's lifecycle.
        isLoading.observe(this) { updateLoader(it == true) }
    }

    fun bindLoadingToProgressBar(viewModel: BaseViewModel) {
        bindLoadingToProgressBar(viewModel.isLoading)
    }

    fun updateLoader(show: Boolean) {
        // Hiding before anything was shown does not create the layer.
        if (!show && loader == null) return
        val view = loader ?: createLoader()
        view.visibility = if (show) View.VISIBLE else View.GONE
        // Kept on top of views added to the content after it
        if (show) view.bringToFront()
    }

    /** The loader layer itself (hidden when first made), for screens that set its visibility directly. */
    val progressBar: View
        get() = loader ?: createLoader().also { it.visibility = View.GONE }

    /** Shows the loader over the whole content. */
    fun showProgressBarFullscreen() = updateLoader(true)

    fun hideProgressBarFullscreen() = updateLoader(false)

    private fun createLoader(): View {
        val content: ViewGroup? = findViewById(android.R.id.content)
        val layer = FrameLayout(this).apply {
            // Alpha 0x44 is 68 of 255, about 27 percent black.
            setBackgroundColor(Color.argb(0x44, 0, 0, 0))
            // Swallows touches so the content cannot be used while loading
            isClickable = true
            isFocusable = true
            addView(ProgressBar(this@BaseActivity).apply { isIndeterminate = true },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        // If the content view is missing, the layer is still kept in loader but never attached.
        content?.addView(layer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        loader = layer
        return layer
    }

    /**
     * @return true if the response is an error, after showing it
     */
    fun handleError(response: BaseResponse?): Boolean = handleError(this, response)

    /**
     * Both overloads pass this activity to the same top-level handleError.
     */
    fun handleError(response: Any?): Boolean = handleError(this, response)

    fun showAlertError(message: String?) {
        // No dialog is built for an activity that is closing.
        if (isFinishing) return
        // A null or blank message shows the generic error text instead.
        AlertDialog.Builder(this)
            .setTitle(R.string.warning)
            .setMessage(if (message.isNullOrBlank()) getString(R.string.error) else message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun setStatusBarWhite() {
        window.statusBarColor = Color.WHITE
        // Dark icons, so they stay visible on the white bar
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }

    /**
     * Runs onGranted at once if every permission is held, otherwise asks for them and runs it
     * only if all are granted.
     */
    fun checkPermissions(permissions: Array<String>, onGranted: () -> Unit) {
        // An empty permissions array passes this check, so onGranted runs at once.
        if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
            return
        }
        onPermissionsGranted = onGranted
        permissionsLauncher.launch(permissions)
    }
}

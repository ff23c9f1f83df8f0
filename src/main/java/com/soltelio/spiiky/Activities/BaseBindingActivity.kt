package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.viewbinding.ViewBinding
import com.soltelio.spiiky.Activities_Login_Register.Act_login
import com.soltelio.spiiky.Activities_Offers.Act_expiring_expired_offers
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky_Errors
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.LoginSessionResponse

/**
 * Base activity for activities that use binding and include support for requesting permissions.
 *
 * @param <TBinding> binding object
 */
abstract class BaseBindingActivity<TBinding : ViewBinding> : BaseActivity() {

    companion object {

        private const val PERMISSION_REQUEST_CODE = 2

        private const val LOGIN_RESULT_CODE = 304

    }

    protected lateinit var binding: TBinding

    private var pendingAction: (() -> Unit)? = null
    private var pendingFailAction: (() -> Unit)? = null

    private var onLoginSuccessAction: ((Boolean) -> Unit)? = null
    private var onLoginFailAction: (() -> Unit)? = null

    private lateinit var blockingActionResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The binding must be inflated before setContentView and before subclasses use binding
        // after super.onCreate.
        binding = inflateBinding()
        setContentView(binding.root)

        // The launcher must be registered in onCreate, before the activity is started. Only
        // RESULT_OK triggers onBlockingActionResult, so cancelling the terms or offers screen
        // leaves the blocking action unresolved.
        blockingActionResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                onBlockingActionResult()
            }
        }

    }

    /**
     * Run the given action after receiving authorization while handling the required permissions.
     * In case of failure, run the pending fail action.
     */
    fun runWithPermissions(permissionsCode: List<String>, action: () -> Unit, pendingFailAction: (() -> Unit)?) {
        // The actions are stored after the request is sent. The result is always delivered later
        // through onRequestPermissionsResult, so the callbacks are in place before it arrives. A
        // second call before the result overwrites both actions.
        ActivityCompat.requestPermissions(this, permissionsCode.toTypedArray(), PERMISSION_REQUEST_CODE)
        pendingAction = action
        this.pendingFailAction = pendingFailAction
    }

    /**
     * Run the given action after validating the login process.
     *
     * @param action action to run after validating the login process. As input its passed
     *               as a Boolean to indicate if the it has been called immediately
     *               (no login process, thus false), or it validated a login process (thus true)
     */
    fun runWithAuthentication(action: ((Boolean) -> Unit)) = runWithAuthentication(action, null)

    /**
     * Run the given action after validating the login process.
     *
     * @param action            action to run after validating the login process. As input its passed
     *                          as a Boolean to indicate if the it has been called immediately
     *                          (no login process, thus false), or it validated a login process (thus true)
     * @param onLoginFailAction action to run if the user doesn't login or an error occurs
     */
    fun runWithAuthentication(action: ((Boolean) -> Unit), onLoginFailAction: (() -> Unit)?) {
        if (C_F.hasLoggedIn(this)) {
            // Already has the user signed in -> do the action now
            action(false)
        } else {
            // User is not signed in -> save action and launch login
            onLoginSuccessAction = action
            // Stored in fields, so both actions are lost if the activity is recreated before the
            // login result arrives. In that case neither runs.
            this.onLoginFailAction = onLoginFailAction
            // The login result comes back through onActivityResult with LOGIN_RESULT_CODE, not
            // through blockingActionResultLauncher.
            startActivityForResult(Act_login.intentV2(this), LOGIN_RESULT_CODE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LOGIN_RESULT_CODE) { // Login result -> check if there is pending action
            // The log prints only hash codes, so no response data or user values are written.
            Log.d("ATOBIT", "LoginResult: code $resultCode, intent ${data.hashCode()} - Activity: ${hashCode()}, OkAction: ${onLoginSuccessAction?.hashCode()}, FailAction: ${onLoginFailAction?.hashCode()}")
            // Success is judged by the stored login state, not by resultCode. A login screen that
            // returns RESULT_CANCELED after signing in still runs the success action.
            if (C_F.hasLoggedIn(this)) { // Has the user signed in -> run the success action
                onLoginSuccessAction?.invoke(true)
            } else { // User didn't sign in -> run the fail action
                onLoginFailAction?.invoke()
            }
            // Both callbacks are cleared so a later result with the same request code cannot run
            // them twice.
            onLoginSuccessAction = null
            onLoginFailAction = null
        }
    }

    fun registerLoginResult() {
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            handlePermissionResults(grantResults)
        }
    }

    /**
     * Call the success result (i.e. the given action to do or the fail action given, depending on the grant results)
     */
    private fun handlePermissionResults(grantResults: IntArray) {
        // Every grant result is checked. If several permissions are requested, the success action
        // runs only when all of them are granted. An empty
        // array counts as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) { // Permission granted
            pendingAction?.invoke()
            // Only the branch that runs is cleared. The other stored action stays until the next
            // runWithPermissions call replaces it.
            pendingAction = null
        } else { // Permission not granted
            pendingFailAction?.invoke()
            pendingFailAction = null
        }
    }

    /**
     * Handle the erroneous codes of a login session data response that can be considered a blocking action.
     *
     * @return true if the code is an error and it was handled
     */
    protected fun handleLoginSessionErrors(response: BaseDataResponse<LoginSessionResponse>): Boolean {
        // Blocking codes are checked first, so codes 7 and 15 to 18 never reach the generic
        // handleError.
        if (handleLoginSessionErrors(response.code)) {
            return true
        }

        return handleError(this, response)
    }

    /**
     * Handle the erroneous codes of a login session response that can be considered a blocking action.
     *
     * @return true if the code is an error and it was handled
     */
    protected fun handleLoginSessionErrors(code: Int): Boolean {
        // Returns true for 7, 15, 16, 17 and 18, after showing the matching dialog. Every other
        // code, including success codes, returns false.
        when (code) {
            7 -> showNewTermsDialog(code) // New terms to agree with
            15, 16 -> showAppObsolete(code) // Old app version
            17, 18 -> showExpiringCoupons(code) // Expiring / expired coupons
            else -> return false
        }
        return true
    }

    /**
     * Shows the dialog for new terms to agree with
     */
    private fun showNewTermsDialog(code: Int) {
        C_F.getAlertDialogBuilder(this, C_F_Spiiky_Errors.getErrorMessage(getApplicationContext(), code))
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    blockingActionResultLauncher.launch(Intent(applicationContext, Act_agreements::class.java))
                }
                .create().show()
    }

    /**
     * Shows the dialog for old app
     */
    private fun showAppObsolete(code: Int) {
        val alertDialogBuilder = C_F.getAlertDialogBuilder(this, C_F_Spiiky_Errors.getErrorMessage(getApplicationContext(), code))
                .setCancelable(false)
        // Code 16 offers only a button that finishes the activity, so the user can never continue
        // past this dialog. Code 15 also offers the store button and lets the user continue.
        if (code == 16) { // Only allow closing the app
            alertDialogBuilder.setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
        } else {
            alertDialogBuilder.setNegativeButton(R.string.go_to_store) { dialog, _ ->
                try { // Open Google Play Store
                    // The market scheme is tried first, and the web store link is the fallback
                    // when no activity handles it.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                } catch (exception: ActivityNotFoundException) { // Google Play Store not installed
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                } finally {
                    dialog.dismiss()
                }
            }.setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                // Continuing past the optional update counts as resolving the blocking action.
                onBlockingActionResult()
            }
        }
        alertDialogBuilder.create().show()
    }

    /**
     * Shows the dialog for expiring/expired offers
     */
    private fun showExpiringCoupons(code: Int) {
        // For example, code 17 shows the expiring title and a "no" button. Code 18 shows the
        // expired title and only "yes".
        val onlyExpiring = code == 17
        val titleResId = if (onlyExpiring) R.string.have_expiring_coupon else R.string.have_expired_coupon

        val builder = C_F.getAlertDialogBuilder(this, C_F_Spiiky_Errors.getErrorMessage(this, code))
                .setTitle(titleResId)
                .setCancelable(false)
                .setPositiveButton(R.string.yes) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()

                    val intent = Intent(applicationContext, Act_expiring_expired_offers::class.java)
                    // Tells the offers screen which of the two cases it is showing.
                    intent.putExtra("onlyExpiring", onlyExpiring)
                    blockingActionResultLauncher.launch(intent)
                }

        // Expired coupons have no "no" button, so the user must open the offers screen to dismiss
        // the dialog.
        if (onlyExpiring) { // Allow not handling by not registering on expiring coupons case
            builder.setNegativeButton(R.string.no) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                onBlockingActionResult()
            }
        }

        builder.create().show()
    }

    /**
     * Return the inflated binding
     */
    protected abstract fun inflateBinding(): TBinding

    /**
     * Called after the user finishes to respond to the blocking action
     */
    open fun onBlockingActionResult() {}
}

/*
 * Shows the side menu screen. onCreate reads the counts extra and registers one launcher that
 * every navigation item uses; its result callback is empty. Each onStart then sets item
 * visibility, badges and click listeners, and fills the header from the current user. Logout
 * clears the stored address and app-wide state, hands off to C_F_Spiiky.logout and opens the home
 * screen.
 */
package com.soltelio.spiiky.Activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.soltelio.spiiky.Activities_Left_Menu.Act_following_prodoff
import com.soltelio.spiiky.Activities_Left_Menu.Act_my_users
import com.soltelio.spiiky.Activities_Left_Menu.Act_settings
import com.soltelio.spiiky.Activities_Messages.Act_conversations
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.requestConfirm
import com.soltelio.spiiky.Data.User
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.Counts
import com.soltelio.spiiky.databinding.ActivityMenuBinding
import com.squareup.picasso.Picasso

class MenuActivity : BaseBindingActivity<ActivityMenuBinding>() {

	/**
	 * It must be registered in onCreate, before the activity starts, and the show methods depend
	 * on that.
	 */
	lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
	/**
	 * This stays null when the extra is missing. Every badge then counts as zero.
	 */
	private var counts: Counts? = null

	override fun inflateBinding(): ActivityMenuBinding =
		ActivityMenuBinding.inflate(layoutInflater)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The as? cast gives null instead of throwing when the extra is absent or is not a Counts.
		counts = intent.getSerializableExtra("counts") as? Counts
		activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
	}

	override fun onStart() {
		super.onStart()
		// This runs on each start, so badges and listeners are set again when the user returns
		// from a launched screen.
		setupMenuItems()
		bindHeader()
	}

	private fun setupMenuItems() {

		// Items tied to an account are hidden when no one is logged in.
		if (!C_F.hasLoggedIn(this)) {
			binding.menuItemPaymentsPending.visibility = View.GONE
			binding.menuItemArchive.visibility = View.GONE
			binding.menuItemTransactions.visibility = View.GONE
			binding.menuItemFavorites.visibility = View.GONE
			binding.menuItemMessages.visibility = View.GONE
		}

		// For example, null counts or 0 clears the badge and hides the hint, while 3 shows "3" and
		// the hint.
		val paymentsPending = counts?.payments_pending ?: 0

		if (paymentsPending <= 0) {
			binding.badgeCountPayments.clear()
			binding.tutorialItem.visibility = View.GONE
		} else {
			binding.tutorialItem.visibility = View.VISIBLE
			binding.badgeCountPayments.setText(paymentsPending.toString())
		}

		// Tapping the hint hides it only until the next onStart works out its visibility again.
		binding.tutorialItem.setOnClickListener {
			binding.tutorialItem.visibility = View.GONE
		}

		val unreadMessages = counts?.unread_messages ?: 0

		if (unreadMessages <= 0) {
			binding.badgeCountMessages.clear()
		} else {
			binding.badgeCountMessages.setText(unreadMessages.toString())
		}

		binding.menuItemMessages.setOnClickListener {
			showMessagesActivity()
		}

		binding.menuItemSearchUsers.setOnClickListener {
			showSearchUsersActivity()
		}

		binding.menuItemSearchUsers.setOnClickListener {
			showSearchUsersActivity()
		}

		binding.menuItemFavorites.setOnClickListener {
			showFavoritesActivity()
		}

		binding.menuItemSettings.setOnClickListener {
			showSettingsActivity()
		}

		binding.menuItemTutorialVideo.setOnClickListener {
			showTutorialVideoActivity()
		}

		binding.menuItemQuestion.setOnClickListener {
			showDomandeFrequentiActivity()
		}

		binding.menuItemSpiiky.setOnClickListener {
			showSpiikyActivity()
		}

		binding.menuItemArchive.setOnClickListener {
			startWalletArchiveActivity(this@MenuActivity)
		}

		binding.menuItemTransactions.setOnClickListener {
			startTransactionActivity(null)
		}

		binding.menuItemPaymentsPending.setOnClickListener {
			startSuspendPaymentActivity()
		}

		// Logout runs only after the user confirms the dialog.
		binding.menuItemLogout.setOnClickListener {
			requestConfirm(R.string.sure_logout) {
				logout()
			}
		}

		binding.menuContactUs.setOnClickListener {
			startActivity(Intent(this@MenuActivity, Act_spiiky_support::class.java))
		}
	}

	/**
	 * App state is reset before C_F_Spiiky.logout runs, and the home screen opens last. commit
	 * writes the preference change synchronously.
	 */
	fun logout() {
		C_F.getSharedPreferencesEditor(applicationContext)
			.remove("last_address")
			.commit()

		C_F_Spiiky.getApp(application).initializeLikesAndCommentsMap()
		C_F_Spiiky.getApp(application).setSearch(null, null, -1.0, -1.0)
		C_F_Spiiky.getApp(application).setCurSections(null)

		C_F_Spiiky.getApp(application).setUser(null)
		C_F_Spiiky.getApp(application).setCompany(null)
		C_F_Spiiky.getApp(application).setpSData(null)
		C_F_Spiiky.logout(this, application, null, C_F_Spiiky.getPusher(application))
		startHomeActivityAfterLogout(this)
	}

	/**
	 * Every finish, including the close icon, plays a fade-out in place of the default exit
	 * animation.
	 */
	override fun finish() {
		super.finish()
		overridePendingTransition(R.anim.do_not_move, R.anim.fade_out)
	}

	private fun setupIconClose() {
		binding.iconClose.setOnClickListener {
			// Reports RESULT_OK to whichever screen opened the menu.
			setResult(RESULT_OK)
			finish()
		}
	}

	/**
	 * With no user, the header keeps its layout defaults. Any exception is printed and not
	 * rethrown, so the menu still opens.
	 */
	private fun bindHeader() {
		setupIconClose()
		try {
			val user: User? = C_F_Spiiky.getUser(application)
			if (user == null) return
			binding.userName.text = user.displayName
			binding.userPlace.text = user.displayLocation
			// An empty image path skips the Picasso load and leaves the placeholder view
			// unchanged.
			if (user.img.isNotEmpty()) {
				Picasso
					.get()
					.load(user.img)
					.into(binding.imageUser)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	private fun showMessagesActivity() {
		// Only messages are gated by runWithAuthentication. The other items launch directly.
		runWithAuthentication {
			activityResultLauncher.launch(Intent(this@MenuActivity, Act_conversations::class.java))
		}
	}

	private fun showSearchUsersActivity() {
		activityResultLauncher.launch(Intent(this@MenuActivity, Act_my_users::class.java))
	}

	private fun showFavoritesActivity() {
		activityResultLauncher.launch(Intent(this@MenuActivity, Act_following_prodoff::class.java))
	}

	private fun showSettingsActivity() {
		activityResultLauncher.launch(Intent(this@MenuActivity, Act_settings::class.java))
	}

	/**
	 * External pages open with ACTION_VIEW through the same launcher, and their result is ignored.
	 */
	private fun showTutorialVideoActivity() {
		activityResultLauncher.launch(Intent(Intent.ACTION_VIEW,
			Uri.parse("https://www.youtube.com/channel/CHANNEL_ID")))
	}

	private fun showDomandeFrequentiActivity() {
		activityResultLauncher.launch(Intent(Intent.ACTION_VIEW,
			Uri.parse("https://app.marketplace.example/domande-frequenti/")))
	}

	private fun showSpiikyActivity() {
		activityResultLauncher.launch(Intent(Intent.ACTION_VIEW,
			Uri.parse("https://app.marketplace.example")))
	}

	companion object

}

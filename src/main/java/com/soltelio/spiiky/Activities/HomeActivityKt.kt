/*
 * Starts HomeActivity in three ways: from a view number mapped to a Target, from a Target with the
 * caller's extras copied over, or after logout with only a from_logout flag.
 */
@file:JvmName("HomeActivityKt")

package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.Intent
import com.soltelio.spiiky.api.data.Target

fun startHomeActivity(activity: Activity, targetView: Int, fromDeepLink: Boolean?) {
    val target = Target.fromTargetView(targetView)
    startHomeActivity(activity, target, fromDeepLink = fromDeepLink)
}

fun startHomeActivity(activity: Activity, target: Target?, fromDeepLink: Boolean?) {
    val intent: Intent =  Intent(activity, HomeActivity::class.java)
    // The caller's extras are copied first, so the "target" and "from_deep_link" values put after
    // them override any that share those names.
    intent.putExtras(activity.intent)
    intent.putExtra("target", target)
    intent.putExtra("from_deep_link", fromDeepLink)
    activity.startActivity(intent)
}

fun startHomeActivityAfterLogout(activity: Activity) {
    val intent: Intent =  Intent(activity, HomeActivity::class.java)
    intent.putExtra("from_logout", true)
    activity.startActivity(intent)
}

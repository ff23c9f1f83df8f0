/*
 * Opens MenuActivity with the given counts as an extra, using a clip-reveal animation that grows
 * from the tapped view when one is passed.
 */
@file:JvmName("MenuActivityKt")

package com.soltelio.spiiky.Activities

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import com.soltelio.spiiky.api.data.Counts

fun AppCompatActivity.startMenuActivity(view: View?, counts: Counts?) {

    // A null view leaves the options null, so the default transition is used.
    val activityOptionsCompat = view?.let {
        val viewRect = Rect()
        it.getGlobalVisibleRect(viewRect)
        ActivityOptionsCompat.makeClipRevealAnimation(
            it,
            viewRect.centerX(),
            viewRect.centerY(),
            viewRect.width(),
            viewRect.height()
        )
    }
    val intent = Intent(this, MenuActivity::class.java)
    // The key must match the "counts" key that MenuActivity.onCreate reads.
    intent.putExtra("counts", counts)
    startActivity(intent, activityOptionsCompat?.toBundle())
}

/*
 * Inflates the gift card layout through view binding and sets its root as the content view, with
 * no further behavior.
 */
package com.soltelio.spiiky.Activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.soltelio.spiiky.databinding.ActivityGiftCardBinding

class GiftCardActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before setContentView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityGiftCardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}

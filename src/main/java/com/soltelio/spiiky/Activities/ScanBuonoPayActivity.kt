package com.soltelio.spiiky.Activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.soltelio.spiiky.databinding.ActivityScanBuonoPayAcitivityBinding

/**
 * Reads a Buono Pay code with the camera and hands it to BuonoPayConfirmActivity in scan mode.
 * Without a camera (or its permission) the code can be typed: the manual button opens the same
 * screen in manual mode.
 */
class ScanBuonoPayActivity : BaseBindingActivity<ActivityScanBuonoPayAcitivityBinding>() {

    override fun inflateBinding(): ActivityScanBuonoPayAcitivityBinding =
        ActivityScanBuonoPayAcitivityBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.btnScanManually.setOnClickListener { openConfirm(null, null, false) }

        // One code per scan: the first read closes this screen.
        binding.zxingBuonoPayScanner.decodeSingle { result ->
            openConfirm(result.text, barcodeTypeOf(result.barcodeFormat), true)
        }
        if (!hasCameraPermission())
            runWithPermissions(listOf(Manifest.permission.CAMERA), { binding.zxingBuonoPayScanner.resume() }, null)
    }

    override fun onResume() {
        super.onResume()
        if (hasCameraPermission()) binding.zxingBuonoPayScanner.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.zxingBuonoPayScanner.pause()
    }

    private fun hasCameraPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /** The app's barcode types: 1 CODE 128, 2 QR code, 3 EAN-13; other formats are left unset. */
    private fun barcodeTypeOf(format: BarcodeFormat?): Int? = when (format) {
        BarcodeFormat.CODE_128 -> 1
        BarcodeFormat.QR_CODE -> 2
        BarcodeFormat.EAN_13 -> 3
        else -> null
    }

    private fun openConfirm(code: String?, barcodeType: Int?, isScanMode: Boolean) {
        startBuonoPayConfirmActivity(code, barcodeType, isScanMode)
        setResult(RESULT_OK)
        finish()
    }
}

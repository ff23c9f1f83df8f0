/*
 * Opens the address passed through intent() in a WebView with JavaScript and DOM storage on, and
 * shows the loader while a page loads. onCreate closes the screen when the address is missing. On
 * a fresh start it loads the address; after recreation it restores the history that
 * onSaveInstanceState wrote into the bundle. Back walks the page history first, while the toolbar
 * arrow closes the screen at once.
 */
package com.soltelio.spiiky.bs

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.soltelio.spiiky.CC.SpiikyRotateLoading
import com.soltelio.spiiky.R

/**
 * In-app browser of a cashback partner's page (the address the app's server gave). Links stay in
 * the WebView, so the partner's tracking of the visit is kept. The app's own headers are not sent.
 */
class CashbackBrowserActivity : AppCompatActivity() {

    companion object {
        /**
         * The extra key must match the one read in onCreate.
         */
        fun intent(context: Context, url: String) = Intent(context, CashbackBrowserActivity::class.java)
            .apply { putExtra("url", url) }
    }

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_webview)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val loader = findViewById<SpiikyRotateLoading>(R.id.loader)
        // Assigned before the address check, so onSaveInstanceState and onBackPressed find it set
        // even on the early-finish path.
        webView = findViewById(R.id.webview)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.drawable.arrow_sx)

        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            finish()
            // finish only schedules the close, so the return is what stops configuration and a
            // load with no address.
            return
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loader.start()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loader.stop()
            }
        }
        // After recreation the saved back-forward list is used instead of the starting address, so
        // the user stays on the page they had reached.
        if (savedInstanceState == null) webView.loadUrl(url)
        else webView.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}

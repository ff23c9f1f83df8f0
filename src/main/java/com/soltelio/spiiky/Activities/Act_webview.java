/*
 * Sets up the toolbar and the WebView, with JavaScript and DOM storage turned on and a
 * CustomWebViewClient that also drives the loader view. It then either closes when the url extra
 * is missing or empty, or loads that address once. The headers for that load come from
 * CustomWebViewClient.addHeaders filling a fresh map.
 */
package com.soltelio.spiiky.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.CustomWebViewClient;
import com.soltelio.spiiky.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the page of the "url" extra in a WebView, with the "title" extra in the toolbar. Requests
 * carry the app headers through CustomWebViewClient.
 */
public class Act_webview extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txt_title = findViewById(R.id.txt_title);
        SpiikyRotateLoading loader = findViewById(R.id.loader);
        webView = findViewById(R.id.webview);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the text from the layout stays.
        if (title != null) txt_title.setText(title);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient(webView, loader));

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Set after the up button is enabled, so this icon is the one shown.
        toolbar.setNavigationIcon(R.drawable.arrow_sx);

        // Without an address there is nothing to show.
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // Headers passed to loadUrl go with this first load of the address.
        CustomWebViewClient.addHeaders(this, headers);
        webView.loadUrl(url, headers);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back walks the page history first, then closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}

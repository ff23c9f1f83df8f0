/*
 * Shows one invoice passed as a Serializable extra: its number in the title, its date, the
 * document loaded into a WebView from its download address and, while it is not paid, a button
 * that opens its pay address in Act_webview. Without the extra the screen closes at once.
 */
package com.soltelio.spiiky.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data_Company.Invoice;
import com.soltelio.spiiky.R;

/**
 * One of the shop's invoices ("invoice"): its number and date, the document at its download address
 * and, while unpaid, a button to pay it on its pay page.
 */
public class Act_invoice extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invoice);

        final Invoice invoice = (Invoice) getIntent().getSerializableExtra("invoice");
        // finish alone would not stop onCreate, so the return keeps the code below from reading a
        // null invoice.
        if (invoice == null) {
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.invoice) + " " + invoice.getNumber());

        ((TextView) findViewById(R.id.txt_date)).setText(C_F_Spiiky.getDate(invoice.getDate(), false));

        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages opened from the document inside this WebView instead
        // of handing them to another app.
        webview.setWebViewClient(new WebViewClient());
        // A null or empty download address leaves the WebView blank.
        if (invoice.getDownload_url() != null && !invoice.getDownload_url().isEmpty()) {
            webview.loadUrl(invoice.getDownload_url());
        }

        Button btn_pay = findViewById(R.id.btn_pay);
        // The pay button shows only while isPayed is false.
        btn_pay.setVisibility(invoice.isPayed() ? View.GONE : View.VISIBLE);
        btn_pay.setOnClickListener(v -> {
            Intent intent = new Intent(this, Act_webview.class);
            // Act_webview receives the pay address and the same title as this screen.
            intent.putExtra("url", invoice.getPay_url());
            intent.putExtra("title", getString(R.string.invoice) + " " + invoice.getNumber());
            startActivity(intent);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

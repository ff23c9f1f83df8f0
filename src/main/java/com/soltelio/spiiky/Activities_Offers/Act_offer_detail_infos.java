/*
 * Shows an offer's details, infos and terms, passed as the string extras "text_details",
 * "text_infos" and "terms", each rendered as HTML with tappable links. setText hides both the
 * title and the body of a section whose text is missing, so only filled sections appear. The
 * boolean extra "fidelity" chooses the toolbar title.
 */
package com.soltelio.spiiky.Activities_Offers;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.R;

/**
 * The long texts of an offer: details, infos and terms (HTML), each hidden when empty. A fidelity
 * offer is titled as a fidelity card.
 */
public class Act_offer_detail_infos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_offer_detail_infos);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getBooleanExtra("fidelity", false) ? R.string.fidelity_card_infos : R.string.offer_infos);

        setText(R.id.txt_details_title, R.id.txt_details, getIntent().getStringExtra("text_details"));
        setText(R.id.txt_infos_title, R.id.txt_infos, getIntent().getStringExtra("text_infos"));
        setText(R.id.txt_terms_title, R.id.txt_terms, getIntent().getStringExtra("terms"));
    }

    /**
     * Null or whitespace-only text hides the section; for example "  " trims to empty and removes
     * both views. Otherwise LinkMovementMethod makes links in the converted HTML respond to taps.
     */
    private void setText(int titleId, int textId, String text) {
        TextView txt = findViewById(textId);
        if (text == null || text.trim().isEmpty()) {
            findViewById(titleId).setVisibility(View.GONE);
            txt.setVisibility(View.GONE);
        } else {
            txt.setText(C_F.fromHtml(text));
            txt.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

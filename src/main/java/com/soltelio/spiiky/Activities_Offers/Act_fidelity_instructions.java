/*
 * Shows how to use a downloaded coupon or Buono Pay. newIntent packs the Coupon and the isBuonoPay
 * flag as extras. onCreate reads them back and uses the flag to pick between two parallel sets of
 * string resources for the toolbar title and the two steps, each rendered as HTML. The coupon's
 * code and formatted expiry date come after the steps; each of those lines is hidden when the
 * coupon or that field is missing, so the steps still show without a coupon.
 */
package com.soltelio.spiiky.Activities_Offers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.R;

/**
 * How to use a downloaded coupon or Buono Pay: the two steps to follow, then the coupon's code and
 * expiry date.
 */
public class Act_fidelity_instructions extends AppCompatActivity {

    /**
     * The extra keys "coupon" and "isBuonoPay" must match the ones onCreate reads; the Coupon is
     * stored as a Serializable extra.
     */
    public static Intent newIntent(Context context, Coupon coupon, boolean isBuonoPay) {
        Intent intent = new Intent(context, Act_fidelity_instructions.class);
        intent.putExtra("coupon", coupon);
        intent.putExtra("isBuonoPay", isBuonoPay);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fidelity_instructions);

        // This is null when the intent has no "coupon" extra, and the checks below allow for that;
        // isBuonoPay defaults to false, which selects the coupon texts.
        Coupon coupon = (Coupon) getIntent().getSerializableExtra("coupon");
        boolean isBuonoPay = getIntent().getBooleanExtra("isBuonoPay", false);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(isBuonoPay ? R.string.info_downloaded_buono_pay_title : R.string.info_downloaded_coupon_title);

        setHtml(R.id.txt_step1_title, isBuonoPay ? R.string.info_downloaded_buono_pay_1_title : R.string.info_downloaded_coupon_1_title);
        setHtml(R.id.txt_step1, isBuonoPay ? R.string.info_downloaded_buono_pay_1_descr : R.string.info_downloaded_coupon_1_descr);
        setHtml(R.id.txt_step2_title, isBuonoPay ? R.string.info_downloaded_buono_pay_2_title : R.string.info_downloaded_coupon_2_title);
        setHtml(R.id.txt_step2, isBuonoPay ? R.string.info_downloaded_buono_pay_2_descr : R.string.info_downloaded_coupon_2_descr);

        TextView txt_code = findViewById(R.id.txt_code);
        TextView txt_usable_until = findViewById(R.id.txt_usable_until);
        // An empty code counts as missing, so the view is removed with GONE instead of being left
        // blank.
        if (coupon != null && coupon.getCode() != null && !coupon.getCode().isEmpty()) {
            txt_code.setText(coupon.getCode());
        } else {
            txt_code.setVisibility(View.GONE);
        }
        if (coupon != null && coupon.getExpire_date() != null) {
            // usable_until_f is a format string whose single slot takes the expiry date as
            // formatted by C_F_Spiiky.getDateFormatted.
            txt_usable_until.setText(String.format(getString(R.string.usable_until_f), C_F_Spiiky.getDateFormatted(coupon.getExpire_date())));
        } else {
            txt_usable_until.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the string resource, converts its HTML markup with C_F.fromHtml and sets the result on
     * the TextView with viewId, which must exist in act_fidelity_instructions.
     */
    private void setHtml(int viewId, int stringId) {
        ((TextView) findViewById(viewId)).setText(C_F.fromHtml(getString(stringId)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this activity rather than navigating to a parent
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Runs the payment screen for one offer at one price. onResume registers for the two API answers
 * and sends the cart request once. onApiResult fills `values` and shows the total, and the pay
 * button starts checkout with those values. The checkout URL answer replaces the summary with the
 * checkout web fragment. The web fragment reports back through onWebPaymentCompleted, which sets
 * the activity result and shows the end fragment. State moves one way, from cart to checkout to
 * end, guarded by the pay button's enabled flag and the cartRequested flag.
 */
package com.soltelio.spiiky.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data.PaymentResult;
import com.soltelio.spiiky.Data.PaymentValues;
import com.soltelio.spiiky.Data_Atomic.Price;
import com.soltelio.spiiky.R;

import java.util.Locale;

/**
 * Payment of one coupon of "offer" at "price": the cart is opened on the server and its total shown;
 * "pay" opens the checkout page (PaymentCheckoutWebFragment), whose answer is shown by
 * PaymentEndFragment. A successful payment ends with RESULT_OK and the new "coupon_id".
 */
public class PaymentStartActivity extends AppCompatActivity implements AMActivityUtils.ApiResultListener, PaymentCheckoutWebFragment.Callbacks {

    /**
     * Read from the intent extras in onCreate. Past its null check both are non-null for the life
     * of the activity.
     */
    private Offer offer;
    private Price price;
    /**
     * Null until an ACTION_PAYMENT_UPDATE_CART answer carries a response. The pay button is
     * enabled only after it is set, so the click handler's read of values.invoiceData sees a
     * loaded cart.
     */
    private PaymentValues values;

    private View layout_summary;
    private TextView txt_total;
    private Button btn_pay;
    private SpiikyRotateLoading loader;
    private BroadcastReceiver bRec;
    /**
     * Reset in onCreate, so each new instance, including one rebuilt after a configuration change,
     * asks for the cart exactly once, on its first resume.
     */
    private boolean cartRequested;

    /**
     * The keys "offer" and "price" must match the getSerializableExtra calls in onCreate, which
     * cast the extras back to Offer and Price.
     */
    public static Intent newIntent(Context context, Offer offer, Price price) {
        Intent intent = new Intent(context, PaymentStartActivity.class);
        intent.putExtra("offer", offer);
        intent.putExtra("price", price);
        return intent;
    }

    public static void startForResult(Activity activity, Offer offer, Price price, int requestCode) {
        activity.startActivityForResult(newIntent(activity, offer, price), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_payment_start);

        offer = (Offer) getIntent().getSerializableExtra("offer");
        price = (Price) getIntent().getSerializableExtra("price");
        // A missing extra ends the screen before any view is looked up or any request is sent.
        if (offer == null || price == null) {
            finish();
            return;
        }

        layout_summary = findViewById(R.id.layout_summary);
        txt_total = findViewById(R.id.txt_total);
        btn_pay = findViewById(R.id.btn_pay);
        loader = findViewById(R.id.loader);
        ((TextView) findViewById(R.id.txt_name)).setText(C_F.fromHtml(offer.getName()));

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.pay_offer);

        // Disabling first keeps a second tap from sending a second checkout request while one is
        // pending. onApiResult enables the button again on an error or on an answer without a URL.
        btn_pay.setOnClickListener(v -> {
            btn_pay.setEnabled(false);
            new Task_BeginPaymentCheckout(getApplicationContext(), offer.getId(), price.getId(), values,
                    values.invoiceData, null, false).execute();
            loader.start();
        });

        cartRequested = false;
    }

    @Override
    public void onResume() {
        // Both actions are registered on every resume. The returned receiver is kept so onPause
        // can unregister that same instance.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_PAYMENT_UPDATE_CART",
                "com.soltelio.spiiky.ACTION_PAYMENT_BEGIN_CHECKOUT"
        });
        // the cart is asked for once the receiver listens, so its answer can't arrive unheard
        if (!cartRequested) {
            cartRequested = true;
            new Task_UpdateCart(getApplicationContext(), null, offer.getId(), price.getId(), 1, 0, null).execute();
            loader.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onApiResult(Intent intent) {
        // The loader is stopped for every answer, error or success, because either request may
        // have started it.
        loader.stop();
        Bundle result = intent.getExtras();
        if (result == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        // A non-null dialog means the answer reports a failure; null is taken as success. After a
        // failure, pay is enabled again only if a cart was already loaded, so a failed first cart
        // load leaves it disabled.
        Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
        if (errorDialog != null) {
            errorDialog.show();
            btn_pay.setEnabled(values != null);
            return;
        }
        String action = intent.getAction();
        if ("com.soltelio.spiiky.ACTION_PAYMENT_UPDATE_CART".equals(action)) {
            values = (PaymentValues) intent.getSerializableExtra("response");
            if (values != null) {
                // Shows the total with two decimals in the device locale, for example 12.5 becomes
                // "12,50 €" under an Italian locale and "12.50 €" under an English one.
                txt_total.setText(String.format(Locale.getDefault(), "%.2f €", values.totalPrice));
                btn_pay.setEnabled(true);
            }
        }
        // A separate check rather than an else, so each answer is matched against both actions by
        // its own name.
        if ("com.soltelio.spiiky.ACTION_PAYMENT_BEGIN_CHECKOUT".equals(action)) {
            String url = intent.getStringExtra("url");
            if (url != null) {
                layout_summary.setVisibility(View.GONE);
                // commitAllowingStateLoss lets the swap go through even if the activity's state
                // has already been saved when the answer arrives.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, PaymentCheckoutWebFragment.newInstance(url))
                        .commitAllowingStateLoss();
            } else {
                btn_pay.setEnabled(true);
            }
        }
    }

    /**
     * Called from the checkout page's script thread.
     */
    @Override
    public void onWebPaymentCompleted(final PaymentResult paymentResult) {
        // The callback comes from a non-UI thread, so the result and the fragment swap are posted
        // to the main thread.
        runOnUiThread(() -> {
            // A screen that is already closing gets no result change and no fragment transaction.
            if (isFinishing()) return;
            // Only a successful payment sets RESULT_OK with the coupon id. Otherwise the caller
            // gets the activity's default cancelled result.
            if (paymentResult != null && paymentResult.success) {
                Intent data = new Intent();
                data.putExtra("coupon_id", paymentResult.coupon_id);
                setResult(RESULT_OK, data);
            }
            // The end fragment is shown for every outcome, including a null result, so it must
            // handle failure and null itself.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PaymentEndFragment.newInstance(paymentResult))
                    .commitAllowingStateLoss();
        });
    }
}

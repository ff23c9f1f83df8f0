/*
 * Sends the offer, price, quantity, points discount and optional promo code to the cart endpoint
 * in the background, and broadcasts the cart values the server returns. A non-blank transaction id
 * turns the call into an update of that transaction. Everything, including the broadcast, happens
 * in doInBackground, which returns null, so the task has no main-thread step.
 */
package com.soltelio.spiiky.payment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.Data.PaymentValues;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_UpdateCart extends AsyncTask<Void, Void, String>
{
    private WeakReference<Context> contextWeak;

    private String idTransaction;
    private long idOffer;
    private long idPrice;
    private int qty;
    private double points;
    private String promoCode;

    //Classe che si fa carico di eseguire la chiamata al server per aggiornare il Cart locale con quello remoto
    //If passed idTransaction is not empty, the server will consider it an "Update" call to edit an existing transaction.
    public Task_UpdateCart(Context context, String idTransaction, long idOffer, long priceId, int quantity,
                           double spiceDiscount, String promoCode)
    {
        this.contextWeak = new WeakReference<>(context);

        this.idTransaction = idTransaction;
        this.idOffer = idOffer;
        this.idPrice = priceId;
        this.qty = quantity;
        this.points = spiceDiscount;
        this.promoCode = promoCode;
    }

    @Override
    protected String doInBackground(Void... params) {
        Context context = contextWeak.get();
        if (context == null)
            return null;

        // Blank or whitespace-only ids count as absent, so the call creates a cart instead.
        boolean isUpdate = !Strings.isEmptyOrWhitespace(idTransaction);

        JSONObject data = new JSONObject();
        try {
            if (isUpdate)
                data.put("transaction_id", idTransaction);
            data.put("offer_id", idOffer);
            data.put("price_id", idPrice);
            data.put("qty", qty);
            data.put("fidelity_points_discount", points);
            // Only null is skipped; an empty code is still sent.
            if (promoCode != null)
                data.put("discount_code", promoCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The fourth argument is -4 for updates and -1 for new carts.
        Map<String, Object> response = APIManager3.callApi(context, "/cart", data, isUpdate ? -4 : -1, true, false, false);
        PaymentValues values = parseResponse(response);

        // The broadcast goes out even on failure, with a null response extra and the status from
        // parseResponse.
        Intent intent = new Intent("com.soltelio.spiiky.ACTION_PAYMENT_UPDATE_CART");
        intent.putExtra("response", values);
        intent.putExtra("result", result);
        intent.putExtra("error", error);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        return null;
    }

    /**
     * Set by parseResponse just before the broadcast reads them.
     */
    int result = 0;
    String error = null;

    private PaymentValues parseResponse(Map<String, Object> response)
    {
        // -1003 remains when the reply carries no result key.
        result = -1003;
        if (response.containsKey("result"))
            result = (Integer) response.get("result");
        if (response.containsKey("error"))
            error = (String) response.get("error");

        if (AMUtils.hasMapOkResults(response, true))
        {
            try {
                String payload = (String) response.get("payload");
                JSONObject jDataObj = new JSONObject(payload);
                // The cnt field must be a JSON object here; it is handed whole to PaymentValues.
                JSONObject jCntObj = jDataObj.getJSONObject("cnt");

                return new PaymentValues(jCntObj);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Reached on a rejected reply or an unparsable payload.
        return null;
    }
}

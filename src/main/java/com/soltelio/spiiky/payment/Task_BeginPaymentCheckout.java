/*
 * Posts the chosen offer, price, cart values and optional invoice and gift details to the checkout
 * endpoint off the main thread, then reads a link string from the reply. doInBackground builds the
 * JSON body and calls the API. parseResponse stores result and error in fields and extracts the
 * link. onPostExecute then sends all three in a local broadcast. The fields carry status from the
 * background step to the main-thread step, so each instance serves one run.
 */
package com.soltelio.spiiky.payment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.Data.PaymentGiftData;
import com.soltelio.spiiky.Data.PaymentInvoiceData;
import com.soltelio.spiiky.Data.PaymentValues;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_BeginPaymentCheckout extends AsyncTask<Void, Void, String>
{
    /**
     * Held weakly so a pending task does not keep the caller alive; both steps stop silently once
     * it is gone.
     */
    private WeakReference<Context> contextWeak;

    private final PaymentValues values;
    private final PaymentInvoiceData invoiceData;
    private final PaymentGiftData giftData;
    private final boolean isPublic;
    private final long idOffer;
    private final long idPrice;

    //Classe che si fa carico di eseguire la chiamata al server per ottenere il link del pagamento della transazione in corso
    public Task_BeginPaymentCheckout(Context context, long idOffer, long idPrice, PaymentValues values,
                                     PaymentInvoiceData invoiceData, PaymentGiftData giftData, boolean isPublic)
    {
        this.contextWeak = new WeakReference<>(context);

        this.values = values;
        this.invoiceData = invoiceData;
        this.giftData = giftData;
        this.isPublic = isPublic;

        this.idOffer = idOffer;
        this.idPrice = idPrice;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        Context context = contextWeak.get();
        if (context == null)
            return null;

        JSONObject data = new JSONObject();
        try {
            data.put("is_public", isPublic);
            data.put("offer_id", idOffer);
            data.put("price_id", idPrice);

            if (values != null)
            {
                data.put("transaction_id", values.idTransaction);
                data.put("qty", values.quantity);
                data.put("fidelity_points_discount", values.fidelityPointsDiscount);
                // A blank or whitespace-only code is left out entirely rather than sent empty.
                if (!Strings.isEmptyOrWhitespace(values.promoCode))
                    data.put("discount_code", values.promoCode);
            }

            if (invoiceData != null)
            {
                JSONObject data_invoiceData = new JSONObject();
                data_invoiceData.put("name", invoiceData.getName());
                data_invoiceData.put("surname", invoiceData.getSurname());
                data_invoiceData.put("cf", invoiceData.getCf());
                data_invoiceData.put("email", invoiceData.getEmail());
                data_invoiceData.put("address", invoiceData.getAddress());
                data_invoiceData.put("city", invoiceData.getCity());
                data_invoiceData.put("nation_id", invoiceData.getNationID());
                data_invoiceData.put("province", invoiceData.getProvince());
                data_invoiceData.put("cap", invoiceData.getCap());

                data.put("invoice_data", data_invoiceData);
            }

            if (giftData != null)
            {
                JSONObject data_giftData = new JSONObject();
                data_giftData.put("sender_name", giftData.getSenderName());
                data_giftData.put("name", giftData.getName());
                data_giftData.put("surname", giftData.getSurname());
                data_giftData.put("email", giftData.getEmail());
                data_giftData.put("message", giftData.getMessage());
                // A template id of zero or below is treated as none and omitted.
                if (giftData.getTemplateId() > 0)
                    data_giftData.put("template_id", giftData.getTemplateId());

                data.put("gift_data", data_giftData);
                // is_gift is always present, and is true only when a gift block was added.
                data.put("is_gift", true);
            } else
                data.put("is_gift", false);

        } catch (JSONException e) {
            // A JSONException here is only logged, so the call still goes out with the keys put
            // before the failure.
            e.printStackTrace();
        }

        Map<String, Object> response = APIManager3.callApi(context, "/cart/checkout", data, -1, true, false, false);
        return parseResponse(response);
    }

    /**
     * Written by parseResponse on the background thread and read by onPostExecute.
     */
    int result = 0;
    String error = null;

    private String parseResponse(Map<String, Object> response)
    {
        // -1003 stays as the result when the reply has no result key.
        result = -1003;
        if (response.containsKey("result"))
            result = (Integer) response.get("result");
        if (response.containsKey("error"))
            error = (String) response.get("error");

        // Only an accepted reply is parsed: its payload is a JSON string whose cnt value is
        // returned as the link, while a rejected reply or a bad payload yields null.
        if (AMUtils.hasMapOkResults(response, true))
        {
            try {
                String payload = (String) response.get("payload");
                JSONObject jDataObj = new JSONObject(payload);
                return jDataObj.getString("cnt");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(String url) {
        super.onPostExecute(url);

        // Without a context no broadcast is sent, so listeners get nothing rather than a null
        // link.
        Context context = contextWeak.get();
        if (context == null)
            return;

        // The url extra is null on failure, so receivers rely on result and error to see why.
        Intent intent = new Intent("com.soltelio.spiiky.ACTION_PAYMENT_BEGIN_CHECKOUT");
        intent.putExtra("url", url);
        intent.putExtra("result", result);
        intent.putExtra("error", error);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

/*
 * Runs a web checkout in a WebView and hands its outcome back to the host. onAttach keeps a weak
 * reference to the host when it implements Callbacks, and onCreate reads the redirect URL from the
 * arguments. onCreateView then enables JavaScript, adds the "cartJSHandler" bridge and loads that
 * URL. The page calls receiveJsonMessageFromJS, which sends the raw JSON to the backend as a log
 * and passes the parsed PaymentResult to the host.
 */
package com.soltelio.spiiky.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.soltelio.spiiky.Controllers.CustomWebViewClient;
import com.soltelio.spiiky.Data.PaymentResult;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.api.API;
import com.soltelio.spiiky.api.EmptyCallback;
import com.soltelio.spiiky.api.data.SpiikyLog;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class PaymentCheckoutWebFragment extends Fragment {

    private String url;
    /**
     * Held weakly so the JavaScript bridge does not keep the host activity alive after it is gone.
     */
    private WeakReference<Callbacks> listener;

    WebView webView;

    public static PaymentCheckoutWebFragment newInstance(String redirectUrl) {
        PaymentCheckoutWebFragment fragment = new PaymentCheckoutWebFragment();
        Bundle args = new Bundle();
        args.putString("url", redirectUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            // A host that does not implement Callbacks leaves listener null, and every bridge
            // message is then ignored.
            listener = new WeakReference<>((Callbacks) context);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            this.url = bundle.getString("url");
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_payment_checkout_web, container, false);
        // The cast requires the root of frag_payment_checkout_web to be the WebView itself.
        webView = (WebView)view;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebViewJavascriptInterface(), "cartJSHandler");
        webView.setWebViewClient(new CustomWebViewClient(webView, null));
        // History, form data and cache are cleared before loading, so the checkout starts without
        // earlier session data stored in this WebView.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.loadUrl(url);
        return view;
    }

    public interface Callbacks {
        void onWebPaymentCompleted(PaymentResult result);
    }

    class WebViewJavascriptInterface {

        @JavascriptInterface
        public void receiveJsonMessageFromJS(String jsonMessage) {
            Callbacks callbacks = listener != null ? listener.get() : null;
            if(callbacks == null)
                return;
            Context context = getContext();
            if(context != null) {
                try {
                    String log = "receiveJsonMessageFromJS|" + jsonMessage;
                    // A logging failure is caught so it cannot stop the result from reaching the
                    // host below.
                    API.Companion.of(context).logPaymentResult(new SpiikyLog(log)).enqueue(new EmptyCallback<>());
                } catch (Exception e) { e.printStackTrace(); }
            }
            callbacks.onWebPaymentCompleted(PaymentResult.parse(jsonMessage));
        }

    }

}

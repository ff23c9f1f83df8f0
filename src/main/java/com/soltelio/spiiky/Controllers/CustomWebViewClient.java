/*
 * Adds a fixed set of X-Spiiky headers to the WebView's page requests, plus an Authorization
 * header when the user is logged in, and runs a loading spinner from page start to page finish.
 * Every request hook builds its header map through addHeaders. Only the String-based
 * shouldOverrideUrlLoading loads the URL again itself, through loadUrl with that map, and only
 * when the URL's host matches the first page in the WebView's history. The spinner given to the
 * constructor may be null, in which case page events leave it alone.
 */
package com.soltelio.spiiky.Controllers;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.soltelio.spiiky.CC.APIManager.AMCONF;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;

import java.util.HashMap;
import java.util.Map;

//classe estesa per aggiungere gli header Spiiky alle richieste fatte dalla webview
public class CustomWebViewClient extends WebViewClient {

    private SpiikyRotateLoading pBar;
    private WebView webView;

    public CustomWebViewClient(WebView view, SpiikyRotateLoading pBar) { this.pBar = pBar; this.webView = view;}

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){
        // getRequestHeaders exists only from Lollipop on. Any exception is printed and swallowed,
        // so the request still falls through to the default handling below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Map<String,String> headers = request.getRequestHeaders();
                if(headers == null) {
                    headers = new HashMap<>();
                }
                addHeaders(view.getContext(), headers);
            } catch (Exception e) {e.printStackTrace();}
        }
        // The response always comes from the base class, so this method never serves content of
        // its own.
        return super.shouldInterceptRequest(view, request);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map<String,String> headers = request.getRequestHeaders();
            try {
                if(headers == null) {
                    headers = new HashMap<>();
                }
                addHeaders(view.getContext(),headers);

            } catch (Exception e) { e.printStackTrace(); }

        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL on another host, or a null URL or base, returns false, so the WebView loads it
        // itself without the extra headers.
        if (!isTrustedHost(view, url)) return false;
        Map<String,String> headers = new HashMap<>();
        addHeaders(view.getContext(), headers);
        // Loading the URL here with the headers and returning true cancels the original navigation
        // and replaces it with one that carries them.
        view.loadUrl(url,headers);
        return true;
    }

    private static boolean isTrustedHost(WebView view, String url) {
        WebBackForwardList history = view.copyBackForwardList();
        // The base is the first entry in the back/forward history, or the current URL when the
        // history is empty, so later navigation does not shift the host being compared.
        String base = history.getSize() > 0 ? history.getItemAtIndex(0).getUrl() : view.getUrl();
        if (base == null || url == null) return false;
        String host = Uri.parse(url).getHost();
        // A URL without a host gives false. Case is ignored, so the hosts "Shop" and "shop" match.
        return host != null && host.equalsIgnoreCase(Uri.parse(base).getHost());
    }

    /**
     * Map.put replaces any value already stored under the same key. The device id is the platform
     * ANDROID_ID setting.
     */
    public static void addHeaders(Context context, Map<String,String> headers) {
        headers.put("X-Spiiky-Device-id",
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        headers.put("X-Spiiky-Source",AMCONF.OS);
        headers.put("X-Spiiky-AppVersion", "167");
        headers.put("X-Spiiky-Language","1");
        boolean logged = C_F.hasLoggedIn(context);
        // The header value is "Basic " followed by the stored access token exactly as returned,
        // with no encoding done here.
        if(logged) headers.put("Authorization","Basic "+C_F.getAccessToken(context));
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if(pBar != null) pBar.start();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The base class is not called here; the method only stops the spinner started in
        // onPageStarted.
        if(pBar != null) pBar.stop();
    }
}

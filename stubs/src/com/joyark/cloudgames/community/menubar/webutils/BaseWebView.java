// Stand-in for JoyArk's com.joyark.cloudgames.community.menubar.webutils.BaseWebView (vendor library, not served by
// any registry): the WebView the app's WebViewPool hands out, with JavaScript and DOM storage on; release() clears
// it for reuse (page, history, clients, parent).
package com.joyark.cloudgames.community.menubar.webutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BaseWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void release() {
        stopLoading();
        loadUrl("about:blank");
        clearHistory();
        setWebChromeClient(null);
        setWebViewClient(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}

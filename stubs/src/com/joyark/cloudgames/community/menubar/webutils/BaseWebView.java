// Stand-in for JoyArk's com.joyark.cloudgames.community.menubar.webutils.BaseWebView (vendor library, not served by
// any registry): the WebView the app's WebViewPool hands out, set up by the app's WebUtil.defaultSettings (JavaScript,
// DOM storage, the `zendavia` JS bridge); release() clears it for reuse (page, history, clients, parent).
package com.joyark.cloudgames.community.menubar.webutils;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zendavia.cloudtech.activity.web.webutils.WebUtil;

public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        WebUtil.INSTANCE.defaultSettings(context, this);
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

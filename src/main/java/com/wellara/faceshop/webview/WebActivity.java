/*
 * Opens a URL in a full-screen WebView with JavaScript and DOM storage on. openLink puts the URL
 * (optionally with the app's common parameters) and an optional header title into the intent;
 * initData reads them back, sets the header and loads the page. Link clicks that DeepLinkRouter
 * recognises are routed instead of loaded, and the page's own title fills the header only when no
 * title was passed.
 */
package com.wellara.faceshop.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmevia.common.network.api.ApiUrlManager;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.util.DeepLinkRouter;

/**
 * Shows one H5 page. Links to faceshop:// pages are not loaded but handed to DeepLinkRouter.
 */
public class WebActivity extends BaseActivity {

    private static final String EXTRA_URL = "web_url";
    private static final String EXTRA_TITLE = "web_title";

    private WebView webView;
    /**
     * True when the caller passed a title; set in initData and read by onReceivedTitle.
     */
    private boolean fixedTitle;

    /**
     * Opens the url as given.
     */
    public static void openLink(Context context, String url) {
        // Null title and hideParams true: the page names the header and the URL is not changed.
        openLink(context, url, null, true);
    }

    public static void openLink(Context context, String url, String title, boolean hideParams) {
        openLink(context, url, title, hideParams, 0);
    }

    /**
     * @param title      header text; null shows the page's own title
     * @param hideParams false adds the app's common parameters (ApiUrlManager.getUrl) to the url
     * @param flags      Intent flags for the screen, 0 for none
     */
    public static void openLink(Context context, String url, String title, boolean hideParams, int flags) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, hideParams ? url : ApiUrlManager.getInstance().getUrl(url));
        intent.putExtra(EXTRA_TITLE, title);
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the
            // application, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_activity_layout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (DeepLinkRouter.getInstance().isFaceshopUrl(url)) {
                    DeepLinkRouter.getInstance().route(Uri.parse(url), WebActivity.this);
                    // Returning true stops the WebView from loading the link itself; false lets it
                    // load normally.
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!fixedTitle) {
                    setHeaderTitle(title);
                }
            }
        });
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Any non-null extra, even an empty string, fixes the header, so onReceivedTitle no longer
        // changes it.
        fixedTitle = title != null;
        setHeaderTitle(title);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            // Needs webView, which initView sets.
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; only at its first page does it close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

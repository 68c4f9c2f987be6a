package com.wellara.faceshop.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.order.activity.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An H5 page opens in WebActivity; a faceshop:// link on it goes through DeepLinkRouter. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static WebActivity page(String url, String title, boolean hideParams) {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity.openLink(app, url, title, hideParams);
        // openLink only records the intent on the application's shadow; the activity is built from
        // it here.
        return Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pageLoadsAndItsFaceshopLinkOpensTheOrders() {
        WebActivity web = page("http://127.0.0.1:18080/H5_QA", "Help", true);
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:18080/H5_QA", shadowOf(view).getLastLoadedUrl());
        assertEquals("Help", ((TextView) web.findViewById(R.id.common_header_main_tv)).getText().toString());

        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18080/H5_ABOUT"));
        assertTrue(client.shouldOverrideUrlLoading(view, "faceshop://app/order"));
        assertEquals(OrderActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageWithParamsCarriesTheSession() {
        WebView view = page("http://127.0.0.1:18080/H5_QA?a=1", null, false).findViewById(R.id.web_view);
        // The session is joined with & because the url already has ?a=1.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/H5_QA?a=1&uid="));
    }
}

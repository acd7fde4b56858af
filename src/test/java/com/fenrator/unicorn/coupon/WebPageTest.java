/*
 * Starts WebActivity with url and title extras. Through Robolectric's WebView shadow it checks
 * that this exact url was the last one loaded and that the toolbar shows the given title.
 */
package com.fenrator.unicorn.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.WebActivity;
import com.fenrator.unicorn.standin.CouponCommands;

import org.junit.Test;

/** WebActivity: the page at the extra url, with the extra title when given. */
public class WebPageTest extends CouponTestSupport {

    @Test
    public void opensThePageAtItsUrlUnderItsTitle() {
        // Any url from CouponCommands will do, since only its equality with the loaded url is
        // checked.
        String url = CouponCommands.shareLink("560000007919", "10001", "tb");
        WebActivity screen = start(WebActivity.class, intent(WebActivity.class)
                .putExtra("url", url).putExtra("title", "京东"));
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("京东", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }
}

/*
 * Opens one web page in a WebView with a progress bar and a toolbar title. onCreate reads the
 * extras, configures the WebView through initWebView and loads the URL. The WebViewClient keeps
 * http and https links inside the WebView, and the WebChromeClient drives the progress bar and,
 * unless hasTitle is set, the title. Back moves through the WebView's history before leaving.
 */
package com.fenrator.unicorn.activity.coupon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

/**
 * 网页
 * Shows the page at the extra URL in a WebView. The extra TITLE, when given, is the toolbar's
 * title; otherwise the page's own title is shown once it arrives.
 */
public class WebActivity extends AppCompatActivity {
    public static final String URL = "url";
    public static final String TITLE = "title";

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * True when the caller gave a title, which then stays whatever the page calls itself.
     */
    private boolean hasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        StatusBarCompat.setStatusBarColor(this);
        toolbar = findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra(TITLE);
        hasTitle = !TextUtils.isEmpty(title);
        // Without a title the toolbar starts blank until onReceivedTitle fills it.
        toolbar.setTitle(hasTitle ? title : "");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        initWebView();

        String url = getIntent().getStringExtra(URL);
        // A missing URL only shows a toast; the screen stays open with an empty WebView.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showCenter("链接地址为空");
        } else {
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled; wide viewport together with overview mode fits
        // the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web pages load here. Other schemes (taobao://, pinduoduo://, weixin://...) are
                // handed to the app that owns them, if any.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the link itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showCenter("未安装对应的应用");
                }
                // Returning true tells the WebView the link was handled here, whether or not an
                // app opened it.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when a new load reports
                // less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A null title is ignored, leaving the previous one in place.
                if (!hasTitle && title != null) {
                    toolbar.setTitle(title);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, then closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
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
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }
}

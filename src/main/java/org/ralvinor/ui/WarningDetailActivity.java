/*
 * Displays one warning's web page, taken from the "warning" intent extra, with a toolbar offering
 * refresh and, on phones, share. init builds the layout and calls showDetail, which sets the title
 * and loads the warning's link after loadPage has configured the WebView. The stored width, height
 * and orientation tie the WebView's measured size to the layout listener, which on tablets can
 * rebuild the screen through init. Returning from a pause blanks and clears the WebView and loads
 * the page again.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;

import org.ralvinor.R;
import org.ralvinor.model.Warning;
import org.ralvinor.ui.widget.InternalWebViewClient;
import org.ralvinor.util.Availability;
import org.ralvinor.util.Decorator;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.ShareHelper;

/**
 * 特報資訊內容的網頁內容
 */
public class WarningDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.progress)
    View mProgressView;
    @BindView(R.id.root_container)
    View mRootContainer;
    @BindView(R.id.content_container)
    View mContentContainer;

    @State
    int mWidth, mHeight, mOrientation = -1;

    private Activity activity = this;
    private Warning warning;
    private boolean paused = false;

    /**
     * When the recorded orientation differs from the current one, the sizes are zeroed and no
     * rebuild follows. With an unchanged orientation and both sizes positive on a tablet, init
     * rebuilds the whole layout.
     */
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            if (mOrientation != -1 && mOrientation != getResources().getConfiguration().orientation) {
                mWidth = 0;
                mHeight = 0;
            }

            if (mWidth > 0 && mHeight > 0 && getResources().getBoolean(R.bool.is_tablet)) {
                init();
            }
        }
    };

    /**
     * Also safe to run again after creation: it resets the content view and rebinds every field
     * before the detail loads.
     */
    void init() {
        setContentView(R.layout.activity_warning_detail);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        applyWindowInsets(findViewById(R.id.root_container));

        final Bundle extras = getIntent().getExtras();
        // Without the extra, warning stays null and showDetail does nothing, leaving an empty
        // page.
        if (extras != null && extras.containsKey("warning")) {
            warning = extras.getParcelable("warning");
            showDetail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must be called before any WebView is created, which is why it runs ahead of init; a
            // failure is only logged.
            WebView.enableSlowWholeDocumentDraw();
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                showDetail();
                return true;
            case R.id.action_share:
                share();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The menu is rebuilt on every prepare. Tablets get refresh only and phones get refresh
        // plus share, so share is reachable only on phones.
        menu.clear();
        if (activity.getResources().getBoolean(R.bool.is_tablet)) {
            getMenuInflater().inflate(R.menu.refresh, menu);
            Decorator.tintMenuIcon(Color.WHITE, menu.findItem(R.id.action_refresh));
        } else {
            getMenuInflater().inflate(R.menu.refresh_share, menu);
            Decorator.tintMenuIcon(Color.WHITE, menu.findItem(R.id.action_refresh));
            Decorator.tintMenuIcon(Color.WHITE, menu.findItem(R.id.action_share));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return from a pause blanks the page and clears history and cache, so showDetail
        // loads fresh content.
        if (paused) {
            paused = false;
            if (Availability.isActivityAlive(activity)) {
                mWebView.loadUrl("about:blank");
                mWebView.clearHistory();
                mWebView.clearCache(true);
                showDetail();
            }
        }
    }

    void share() {
        ShareHelper.shareViews(activity, mWebView);
    }

    void loadPage(String url) {
        mWebView.setWebViewClient(new InternalWebViewClient(this, new InternalWebViewClient.SSLErrorListener() {
            @Override
            public void onSslError(SslErrorHandler handler) {
                // Any SSL error cancels that load instead of proceeding.
                handler.cancel();
            }
        }));

        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.clearCache(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressView != null) {
                    mProgressView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
                // Size is recorded only on the first full load while both values are 0. For
                // example, a 1080x1600 WebView at progress 100 stores those values, and later
                // loads leave them unchanged.
                if (newProgress == 100 && mWidth == 0 && mHeight == 0) {
                    mWidth = mWebView.getWidth();
                    mHeight = mWebView.getHeight();
                }
            }
        });

        // setup cookies once the webview is created
        InternalWebViewClient.setUnitCookies(activity, mWebView, url);
    }

    void showDetail() {
        // Returns without touching the views if the activity is gone or no warning was passed.
        if (Availability.isActivityAlive(this)) {
            if (warning == null) {
                return;
            }

            if (activity.getResources().getBoolean(R.bool.is_tablet) && ResourceMgr.isLandscape(activity)) {
                // to make the webview center of the screen
                final int vMargin = getResources().getDimensionPixelSize(R.dimen.webview_vertical_margin);
                final int hMargin = getResources().getDimensionPixelSize(R.dimen.webview_horizontal_margin);
                // Bottom padding stays 0 while the top and sides get the margins; this happens
                // only on tablets in landscape.
                mRootContainer.setPadding(hMargin, vMargin, hMargin, 0);
            }

            // load title
            mTitleText.setText(warning.getTitle());

            // load page
            mWebView.setVisibility(View.VISIBLE);
            final String link = warning.getLink();
            // loadPage has to run before loadUrl so that the client, settings and cookies are in
            // place for this load.
            loadPage(link);
            mWebView.loadUrl(link);
        }
    }
}

/*
 * Shows one web page under a toolbar, with the title text set from the "title" extra. Loading goes
 * through WebViewFragment.loadPage, so the page gets the same clients, settings and unit cookies
 * as the main screen's pages.
 */
package org.ralvinor.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.ralvinor.R;

/**
 * A route map page: the "title" extra over the page given as the intent's data.
 */
public class BlueHighwayRouteActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.progress)
    View mProgressView;
    /**
     * Package-visible so that WebPageActivity can share this view's content.
     */
    @BindView(R.id.webview)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_highway_route);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        applyWindowInsets(findViewById(R.id.root_container));

        mTitleText.setText(getIntent().getStringExtra("title"));
        // Without intent data nothing is loaded, and only the title shows.
        if (getIntent().getData() != null) {
            WebViewFragment.loadPage(this, mWebView, mProgressView, getIntent().getDataString());
        }
    }
}

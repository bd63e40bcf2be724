/*
 * Shows a web page as a fragment of the main screen. onViewCreated finds the views and loads
 * getUrl(), and onRefresh loads it again. Subclasses replace getUrl to build their own address.
 * loadPage is static so that activities, such as the route screen, set up their WebView the same
 * way.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import org.ralvinor.R;
import org.ralvinor.ui.widget.InternalWebChromeClient;
import org.ralvinor.ui.widget.InternalWebViewClient;

/**
 * A web page shown as a page of the main screen; the refresh button loads it again.
 */
public class WebViewFragment extends BaseFragment implements OnRefreshListener {
    /**
     * Null until onViewCreated runs, which is why onRefresh checks mWebView first.
     */
    View mProgressView;
    WebView mWebView;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clients, settings and unit cookies shared by the app's web screens, then the load. Any SSL
     * error cancels the load instead of proceeding.
     */
    static void loadPage(Activity activity, WebView webView, View progressView, String url) {
        webView.setWebChromeClient(new InternalWebChromeClient(activity, progressView));
        // The SSL listener answers every certificate error with cancel, so the page is not shown
        // over a failed handshake.
        webView.setWebViewClient(new InternalWebViewClient(activity, new InternalWebViewClient.SSLErrorListener() {
            @Override
            public void onSslError(SslErrorHandler handler) {
                handler.cancel();
            }
        }));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // A wide viewport together with zoom lets pages laid out for a desktop width be fitted and
        // pinched.
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);

        // Cookies are set before loadUrl so that the first request already carries the unit
        // choice.
        InternalWebViewClient.setUnitCookies(activity, webView, url);
        webView.loadUrl(url);
    }

    /**
     * Read afresh on each load; GlobalCityFragment overrides it to build the address with the
     * current unit.
     */
    String getUrl() {
        return getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressView = view.findViewById(R.id.progress);
        mWebView = view.findViewById(R.id.webview);
        // Loads each time the view is created, such as when the fragment comes back from the back
        // stack.
        loadPage(getActivity(), mWebView, mProgressView, getUrl());
    }

    /**
     * Loads the address afresh, so unit settings changed meanwhile apply.
     */
    @Override
    public void onRefresh() {
        if (mWebView != null) {
            loadPage(getActivity(), mWebView, mProgressView, getUrl());
        }
    }
}

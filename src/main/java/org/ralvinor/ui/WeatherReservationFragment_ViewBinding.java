/*
 * Connects WeatherReservationFragment's WebView and progress view, and wires the Facebook, Google
 * and book buttons to the fragment's click methods. The constructor looks up each view by id,
 * checking the WebView's type, and installs debouncing click listeners that forward to
 * facebookLogin, googleLogin and book. The three buttons are held only here, so unbind can detach
 * their listeners. unbind may run only once; a second call throws IllegalStateException.
 */
package org.ralvinor.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class WeatherReservationFragment_ViewBinding implements Unbinder {
    private WeatherReservationFragment target;

    /**
     * The button references exist only so unbind can remove their listeners; the fragment itself
     * has no fields for them.
     */
    private View facebookButton;
    private View googleButton;
    private View bookButton;

    @UiThread
    public WeatherReservationFragment_ViewBinding(final WeatherReservationFragment target,
                                                  View source) {
        this.target = target;

        View view;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
        // The progress field is a plain View, so no type check is made.
        target.mProgressView = Utils.findRequiredView(source, R.id.progress, "field 'mProgressView'");
        view = Utils.findRequiredView(source, R.id.btn_facebook_login, "method 'facebookLogin'");
        facebookButton = view;
        // Each debouncing listener drops repeat clicks that arrive before the previous one has
        // been handled, so a login or a page load is not started twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.facebookLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_google_login, "method 'googleLogin'");
        googleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.googleLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_book, "method 'book'");
        bookButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.book();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WeatherReservationFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first makes a second unbind detect the cleared state and throw.
        this.target = null;

        target.mWebView = null;
        target.mProgressView = null;

        // Removing each listener releases the anonymous listener that holds the fragment before
        // the reference is dropped.
        facebookButton.setOnClickListener(null);
        facebookButton = null;
        googleButton.setOnClickListener(null);
        googleButton = null;
        bookButton.setOnClickListener(null);
        bookButton = null;
    }
}

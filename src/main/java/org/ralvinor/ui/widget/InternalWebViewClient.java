/*
 * Offers cookie helpers and page callbacks for a WebView. setCookieAndVerify stores one cookie and
 * reports whether the host has any cookies afterwards. setUnitCookies rewrites the host's cookies
 * so the temperature and wind unit cookies match preferences stored in SecurePrefs. When a page
 * finishes, its cookie string is read back and stored again. SSL errors go to the given listener,
 * which receives the handler to proceed or cancel, and use WebViewClient's default handling when
 * no listener was given.
 */
package org.ralvinor.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.ralvinor.util.SecurePrefs;

public class InternalWebViewClient extends WebViewClient {

    private SSLErrorListener sslErrorListener;
    private Activity         activity;

    public InternalWebViewClient(Activity activity, SSLErrorListener sslErrorListener) {
        this.activity = activity;
        this.sslErrorListener = sslErrorListener;
    }

    /**
     * Returns true when getCookie finds any cookie for the host after the write, not only the one
     * just set; flush writes the cookie store to persistent storage.
     */
    public static boolean setCookieAndVerify(Context context, WebView webView, String host, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        cookieManager.setCookie(host, cookie);

        String cookies = cookieManager.getCookie(host);

        CookieManager.getInstance().flush();

        return !TextUtils.isEmpty(cookies);
    }

    public static void setUnitCookies(Context context, WebView webView, String host) {

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // A missing temperature preference counts as 0, which becomes C; any other stored value
        // becomes F.
        int temperatureUnit = SecurePrefs.hasValue(context, "temperature_unit") ?
                SecurePrefs.getIntegerValue(context, "temperature_unit") : 0;

        String unit = temperatureUnit == 0 ? "C" : "F";

        int windUnit = 0;

        if (SecurePrefs.hasValue(context, "wind_unit")) {
            windUnit = SecurePrefs.getIntegerValue(context, "wind_unit");
        }

        String windUnitScale = "BF";

        // A wind unit of 1 or 2 maps to MS; 0, a missing preference or any other value maps to BF.
        switch (windUnit) {
            case 1:
            case 2:
                windUnitScale = "MS";

                break;
            default:
                windUnitScale = "BF";
        }

        String cookies = CookieManager.getInstance().getCookie(host);

        StringBuilder builder = new StringBuilder();

        // keep every cookie except the unit ones, which are set again below
        if (!TextUtils.isEmpty(cookies)) {
            // Rebuilds the host's cookie string without the two unit cookies, e.g. "a=1;
            // V8_Temp_Unit=C; b=2" becomes "a=1;b=2".
            String[] items = cookies.split(";");
            int i = 0;

            for (String item : items) {
                if (!item.contains("V8_Temp_Unit") && !item.contains("V8_Wind_Unit")) {
                    if (i > 0) {
                        builder.append(";");
                    }

                    builder.append(item.trim());

                    i ++;
                }
            }
        }

        String otherCookies = builder.toString();

        // The remaining cookies are written back only if any are left.
        if (!TextUtils.isEmpty(otherCookies)) {
            cookieManager.setCookie(host, otherCookies);
        }

        // 溫度單位
        cookieManager.setCookie(host, "V8_Temp_Unit=" + unit);
        cookieManager.setCookie(host, "V8_Wind_Unit=" + windUnitScale);

        cookieManager.getCookie(host);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The cookie string for the finished URL is stored again and flushed through
        // setCookieAndVerify, whose result is not used.
        String cookie = CookieManager.getInstance().getCookie(url);

        setCookieAndVerify(activity, view, url, cookie);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Without a listener, WebViewClient's default handling cancels the load.
        if (null != sslErrorListener) {
            sslErrorListener.onSslError(handler);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    public interface SSLErrorListener {
        void onSslError(SslErrorHandler handler);
    }
}

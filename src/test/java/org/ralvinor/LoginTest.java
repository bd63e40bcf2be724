/*
 * Drives the login screen and the weather reservation section, with logins written straight into
 * preferences. storeLogin sets the login method and email keys, and each following start of a
 * screen reads them. Method 1 shows as Facebook and method 2 as Google, with the address masked to
 * its first three letters plus eight asterisks. Logout and account deletion both confirm through
 * the dialog tagged LOGOUT_DIALOG and both empty the stored address.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.Test;
import org.ralvinor.ui.LoginActivity;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.util.SecurePrefs;

/**
 * Login (J9) and weather reservation (J10). Sign-in services complete nowhere on this host, so a
 * signed-in user is a login stored in the app's preferences.
 */
public class LoginTest extends AppTest {

    @Before
    public void agreed() {
        // Stores the agreement preference before each test so both tests begin past it.
        SecurePrefs.putValue(app, "use_statement_agreed", true);
    }

    private void storeLogin(int method, String email) {
        SecurePrefs.putValue(app, "last_login_method", method);
        SecurePrefs.putValue(app, "last_login_data_v2", email);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the OK button inside the dialog fragment found by tag; the dialog must already be
     * showing, since no settling happens here.
     */
    private static void confirm(FragmentActivity activity, String tag) {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void loginRunsSignInFlowsShowsStoredLoginLogsOutAndDeletes() {
        MainActivity main = Screens.start(new Intent(app, MainActivity.class));
        Screens.menu(main, "LOGIN_SERVICE");
        LoginActivity login = (LoginActivity) Screens.next(main);
        assertTrue(shown(login, R.id.btn_facebook_login));
        assertFalse(shown(login, R.id.btn_logout));

        // Neither sign-in completes on this host: nothing is stored.
        Screens.click(login, R.id.btn_google_login);
        Screens.click(login, R.id.btn_facebook_login);
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SecurePrefs.hasValue(app, "last_login_data_v2"));
        Screens.click(login, R.id.btn_cancel);
        assertTrue(login.isFinishing());

        storeLogin(1, "bob@example.com");
        // A fresh start is needed so the screen reads the login just stored.
        login = Screens.start(new Intent(app, LoginActivity.class));
        assertEquals("Signed in with Facebook as bob********", ((TextView) login.findViewById(R.id.login_text)).getText().toString());
        Screens.click(login, R.id.btn_logout);
        confirm(login, "LOGOUT_DIALOG");
        assertTrue(shown(login, R.id.btn_google_login));
        // Logout resets the method to 0 and the address to an empty string.
        assertEquals(0, (int) SecurePrefs.getIntegerValue(app, "last_login_method"));
        assertEquals("", SecurePrefs.getPlainString(app, "last_login_data_v2"));

        storeLogin(2, "alice@example.com");
        login = Screens.start(new Intent(app, LoginActivity.class));
        assertEquals("Signed in with Google as ali********", ((TextView) login.findViewById(R.id.login_text)).getText().toString());
        Screens.click(login, R.id.btn_delete_account);
        confirm(login, "LOGOUT_DIALOG");
        // Deletion hides its own button and empties the address as well.
        assertFalse(shown(login, R.id.btn_delete_account));
        assertEquals("", SecurePrefs.getPlainString(app, "last_login_data_v2"));
    }

    @Test
    public void reservationAsksForLoginThenBooksAndBackStepsInPage() {
        SecurePrefs.putValue(app, "locale", 1);
        MainActivity main = Screens.start(new Intent(app, MainActivity.class));
        Screens.menu(main, "WEATHER_RESERVATION");
        // Without a login, the section offers sign-in buttons instead of booking.
        assertTrue(shown(main, R.id.btn_google_login));
        assertFalse(shown(main, R.id.btn_book));

        storeLogin(2, "alice@example.com");
        main = Screens.start(new Intent(app, MainActivity.class));
        Screens.menu(main, "WEATHER_RESERVATION");
        Screens.click(main, R.id.btn_book);
        WebView page = main.findViewById(R.id.webview);
        // The email is URL-encoded into the query, with '@' becoming %40.
        assertEquals(server.baseUrl() + "/MEMBER3/meteorology_reserve?email=alice%40example.com", shadowOf(page).getLastLoadedUrl());

        // The page moves on (Robolectric's WebView keeps history only as told).
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory(server.baseUrl() + "/MEMBER3/meteorology_reserve/confirm");
        // With two history entries, the first back press goes back inside the page once and keeps
        // the activity open with its login container shown; the second press finishes it.
        main.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(main.isFinishing());
        assertTrue(shown(main, R.id.login_container));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

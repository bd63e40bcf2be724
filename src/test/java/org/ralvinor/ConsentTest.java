/*
 * Checks the consent gate at launch. With no stored agreement the launcher forwards to the
 * statement screen, and OK there stores use_statement_agreed and opens home on the default town.
 * After that, a later launch goes straight to home. Going back from the statement instead stores
 * nothing and starts no screen.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.ralvinor.ui.LauncherActivity;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.StatementActivity;
import org.ralvinor.util.SecurePrefs;
import org.robolectric.Robolectric;

/**
 * The usage statement gates the first start; agreeing is remembered.
 */
public class ConsentTest extends AppTest {

    /**
     * The launcher finishes at once after forwarding. This returns the intent it started, so each
     * test can build the next screen itself.
     */
    private Intent launch() {
        LauncherActivity launcher = Screens.start(new Intent(app, LauncherActivity.class));
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksThenOpensHomeWithTheDefaultTown() throws Exception {
        Intent next = launch();
        assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());

        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class, next).setup().get();
        statement.findViewById(R.id.btn_ok).performClick();
        assertTrue(SecurePrefs.getBooleanValue(app, "use_statement_agreed"));
        Intent main = shadowOf(statement).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Waiter.settle(app);
        TextView temperature = home.findViewById(R.id.current_temp);
        // Home should show the current temperature of the default town. The expected text is read
        // from what the server serves for 6300500, and startsWith allows a unit suffix after the
        // number.
        String expected = feed("type=N&townid=6300500").getAsJsonObject().getAsJsonObject("current").get("Temp").getAsString();
        assertTrue(temperature.getText().toString(), temperature.getText().toString().startsWith(expected));

        // With the agreement now stored, the launcher forwards straight to MainActivity.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void backWithoutAgreeingOpensNothing() {
        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class, launch()).setup().get();
        // Back without pressing OK finishes the statement screen without storing the agreement.
        statement.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(statement.isFinishing());
        assertNull(shadowOf(statement).getNextStartedActivity());
        assertFalse(SecurePrefs.hasValue(app, "use_statement_agreed"));
    }
}

/*
 * Checks three kinds of stored app state, each in a fresh process set up by AppTest. The first
 * test checks the one-time copy of legacy preference keys into SecurePrefs. The second checks the
 * matching of a geocoded town and area name against the bundled town list, which chooses the
 * preferred location. The third checks temperature formatting that follows the stored
 * temperature_unit.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Unit;
import org.ralvinor.util.Prefs;
import org.ralvinor.util.SecurePrefs;

/**
 * The app's stored data: preference migration, the town found from a geocoded address, units.
 */
public class AppDataTest extends AppTest {

    @Test
    public void legacyPreferencesMoveOnceIntoSecurePrefs() {
        SecurePrefs.putValue(app, "pref_version", "");
        Prefs.put(app, "temperature_unit", 1);
        Prefs.put(app, "skip_version", "2.0");
        Prefs.put(app, "not_a_pref_key", "x");

        app.migratePreferences();

        assertEquals(1, SecurePrefs.getIntegerValue(app, "temperature_unit").intValue());
        assertEquals("2.0", SecurePrefs.getStringValue(app, "skip_version"));
        assertFalse(SecurePrefs.hasValue(app, "not_a_pref_key"));
        // Each key that migrates is also removed from the legacy store, so get2 finds nothing
        // there.
        assertNull(Prefs.get2(app, "skip_version"));

        // A new legacy value written after migration is not copied by a second call, so
        // SecurePrefs keeps the first value.
        Prefs.put(app, "skip_version", "3.0");
        app.migratePreferences();
        assertEquals("2.0", SecurePrefs.getStringValue(app, "skip_version"));
    }

    @Test
    public void geocodedZipAndNamePickTheTown() {
        // the bundled county and town lists are loaded at start
        assertFalse(CWBApp.isTownUnlisted("6300300"));
        assertTrue(CWBApp.isTownUnlisted("9999999"));

        CWBApp.townName = "106";
        CWBApp.areaName = "Nowhere";
        CWBApp.alternateAreaName = null;
        // With neither name matching a listed town, no location is chosen.
        assertFalse(CWBApp.selectPreferredLocation(app));

        // the alternate name counts too
        CWBApp.alternateAreaName = "大安";
        assertTrue(CWBApp.selectPreferredLocation(app));
        assertEquals("6300300", PreferredLocation.loadMyLocation(app).getTownId());
        assertEquals("6300300", PreferredLocation.loadCurrent(app).getTownId());
    }

    @Test
    public void temperaturesFollowTheChosenUnit() {
        assertEquals("26.5", Unit.formatTemperatureText(app, "26.5"));
        SecurePrefs.putValue(app, "temperature_unit", 1);
        assertEquals("81", Unit.formatTemperatureText(app, "27"));
        assertEquals(-4, Unit.toDisplayTemperature(app, -20));
    }
}

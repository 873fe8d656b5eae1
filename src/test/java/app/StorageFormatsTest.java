/*
 * Checks that PrefStore round-trips each value type while hiding key names and string values in
 * the underlying preferences. It checks that NumberUtils formats follow the country stored through
 * IDT, and covers the same-day and click-debounce helpers.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.util.helpers.NumberUtils;

import com.valrera.android.sdk.utils.IDT;

import org.junit.Test;

import sdk.service.storage.PrefStore;
import support.AppTestBase;

public class StorageFormatsTest extends AppTestBase {
    @Test
    public void prefStoreRoundTripsEveryTypeWithKeysAndStringsEncrypted() {
        PrefStore.putString("S_KEY", "secret value");
        PrefStore.putInt("I_KEY", 7);
        PrefStore.putLong("L_KEY", 1L << 40);
        PrefStore.putFloat("F_KEY", 2.5f);
        assertEquals("secret value", PrefStore.getString("S_KEY", ""));
        assertEquals(7, PrefStore.getInt("I_KEY", 0));
        assertEquals(1L << 40, PrefStore.getLong("L_KEY", 0));
        assertEquals(2.5f, PrefStore.getFloat("F_KEY", 0), 0);
        String raw = PrefStore.getPrefs().getAll().toString();
        // The raw preference dump must not show key names or the plain string value.
        assertFalse(raw, raw.contains("S_KEY") || raw.contains("I_KEY") || raw.contains("secret"));
        PrefStore.remove("I_KEY");
        // A removed key falls back to the default.
        assertEquals(-1, PrefStore.getInt("I_KEY", -1));
    }

    @Test
    public void numberFormatsFollowTheCountry() {
        shadowOf(Looper.getMainLooper()).idle();
        IDT.putCountry("ID");
        // For ID, digits are grouped with dots and the fraction is dropped, not rounded: 123456.9
        // gives 123.456.
        assertEquals("123.456", NumberUtils.formatGrouped("123456.9"));
        assertEquals("12", NumberUtils.formatPrice("12.9"));
        IDT.putCountry("US");
        // For US, commas group the digits and the fraction is dropped; formatPrice turns text that
        // is not a number into 0.
        assertEquals("1,234,567", NumberUtils.formatGrouped("1234567.9"));
        assertEquals("0", NumberUtils.formatPrice("abc"));
        IDT.putCountry("BR");
        // For BR, both formatters return the input unchanged.
        assertEquals("1234567.9", NumberUtils.formatGrouped("1234567.9"));
        assertEquals("12.9", NumberUtils.formatPrice("12.9"));
        // formatRounded keeps at most two decimals and drops trailing zeros: 3.001 gives 3, and
        // 3.456 gives 3.46.
        assertEquals("3", NumberUtils.formatRounded(3.001));
        assertEquals("3.46", NumberUtils.formatRounded(3.456));
        assertEquals(7, NumberUtils.parseIntOrZero("7"));
        // Text that is not a whole number parses to 0.
        assertEquals(0, NumberUtils.parseIntOrZero("7.5"));
    }

    @Test
    public void sameDayAndDebounce() {
        // Calendar months count from 0, so this is May 3 at 00:05 local time. Adding 23 hours
        // stays on that day, and adding 24 hours reaches the next one.
        long morning = new java.util.GregorianCalendar(2024, 4, 3, 0, 5).getTimeInMillis();
        assertTrue(NumberUtils.isSameDay(morning, morning + 23 * 3600_000L));
        assertFalse(NumberUtils.isSameDay(morning, morning + 24 * 3600_000L));
        // With lastClickTime at 0 the first call passes and an immediate second one is debounced.
        // Moving the last click 1000 ms back lets the next call pass, so the window is no longer
        // than that.
        NumberUtils.lastClickTime = 0;
        assertFalse(NumberUtils.isDebounced());
        assertTrue(NumberUtils.isDebounced());
        NumberUtils.lastClickTime -= 1000;
        assertFalse(NumberUtils.isDebounced());
    }
}

/*
 * Wraps the SDK's private SharedPreferences file for typed reads and writes, passing each key
 * through AesCipher.encryptAes with KEY before it is used. Writes use commit, so each put blocks
 * until the value is written and one failed write does not affect others.
 */
package sdk.service.storage;

import app.util.helpers.AesCipher;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.xsbusi.XSBusi;

// Preference keys are stored encrypted; only string values are encrypted as well
public class PrefStore {
    private static final String KEY = "KEY_ABU";
    private static final String NAME = "XBUSI_SHARE_DATA";

    /**
     * Needs XSBusi.context to be set before any call; the file is opened with MODE_PRIVATE.
     */
    public static SharedPreferences getPrefs() {
        return XSBusi.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // The key is encrypted with KEY exactly as the readers do, so an entry is found only by
        // the same plain key string.
        getPrefs().edit().putString(AesCipher.encryptAes(key, KEY), AesCipher.encryptAes(value, "")).commit();
    }

    public static String getString(String key, String defValue) {
        return AesCipher.decryptAes(getPrefs().getString(AesCipher.encryptAes(key, KEY), defValue), KEY);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(AesCipher.encryptAes(key, KEY), value).commit();
    }

    public static int getInt(String key, int defValue) {
        // If another type is stored under this key, SharedPreferences throws ClassCastException
        // rather than returning defValue.
        return getPrefs().getInt(AesCipher.encryptAes(key, KEY), defValue);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(AesCipher.encryptAes(key, KEY), value).commit();
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(AesCipher.encryptAes(key, KEY), defValue);
    }

    public static void putFloat(String key, float value) {
        getPrefs().edit().putFloat(AesCipher.encryptAes(key, KEY), value).commit();
    }

    public static float getFloat(String key, float defValue) {
        return getPrefs().getFloat(AesCipher.encryptAes(key, KEY), defValue);
    }

    public static void remove(String key) {
        // Removes whatever type is stored under the encrypted key.
        getPrefs().edit().remove(AesCipher.encryptAes(key, KEY)).commit();
    }
}

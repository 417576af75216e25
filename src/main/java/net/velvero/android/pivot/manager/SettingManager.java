/*
 * Reads and writes a few user settings in the default SharedPreferences: a first-access flag,
 * house number, owner name, country and city. Each accessor looks up its key from string resources
 * and opens the preferences anew, so a value written by one call is seen by the next. Getters fall
 * back to false or an empty string when nothing is stored.
 */
package net.velvero.android.pivot.manager;

import android.content.Context;
import android.preference.PreferenceManager;

import net.velvero.android.pivot.R;

public class SettingManager {

    /**
     * Captured once when the class is initialised, so the class must first be used after
     * ApplicationManager.onCreate has set the context; used earlier, this field stays null for the
     * life of the process.
     */
    private static Context context = ApplicationManager.getAppContext();

    public static void setFirstTimeAccess(boolean value) {
        // commit writes synchronously and returns whether it succeeded; this setter and the others
        // drop that result.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getString(R.string.pref_key_first_time_access), value)
                .commit();
    }

    public static boolean isFirstTimeAccess() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_key_first_time_access), false);
    }

    public static void setHouseNumber(String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pref_key_house_number), value)
                .commit();
    }

    /**
     * An empty string means no stored number, which callers cannot tell apart from a stored empty
     * value.
     */
    public static String getHouseNumber() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_house_number), "");
    }

    public static void setOwnerName(String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pref_key_owner_name), value)
                .commit();
    }

    public static String getOwnerName() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_owner_name), "");
    }

    public static void setCountry(String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pref_key_country), value)
                .commit();
    }

    public static String getCountry() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_country), "");
    }

    public static void setCity(String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pref_key_city), value)
                .commit();
    }

    public static String getCity() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_city), "");
    }
}

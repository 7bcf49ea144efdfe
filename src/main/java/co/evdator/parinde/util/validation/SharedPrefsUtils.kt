/*
 * Reads and writes boolean and int values by key in one private preferences file,
 * parinde_preferences, taken anew from the Context on each call. Setters use apply, so the disk
 * write happens in the background while later reads in the process already see the new value.
 */
package co.evdator.parinde.util.validation

import android.content.Context

/**
 * Small settings and counters kept across runs in the app's shared preferences.
 */
object SharedPrefsUtils {

    private fun preferences(context: Context) = context.getSharedPreferences("parinde_preferences", Context.MODE_PRIVATE)

    fun getBooleanPreference(context: Context, key: String, defaultValue: Boolean): Boolean =
            preferences(context).getBoolean(key, defaultValue)

    fun setBooleanPreference(context: Context, key: String, value: Boolean) {
        preferences(context).edit().putBoolean(key, value).apply()
    }

    fun getIntegerPreference(context: Context, key: String, defaultValue: Int): Int =
            preferences(context).getInt(key, defaultValue)

    fun setIntegerPreference(context: Context, key: String, value: Int) {
        preferences(context).edit().putInt(key, value).apply()
    }
}

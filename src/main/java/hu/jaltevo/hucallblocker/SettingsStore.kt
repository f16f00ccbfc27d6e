/*
 * Persists the two main-screen switches as booleans in a private SharedPreferences file. Reads
 * default to true, so a missing key counts as on.
 */
package hu.jaltevo.hucallblocker

import android.content.Context
import android.content.SharedPreferences

/**
 * The two switches of the main screen. Both are on until switched off, so a phone that grants the
 * role is protected at once.
 */
object SettingsStore {
    private const val FILE = "settings"
    private const val ENABLED = "enabled"
    private const val ALLOW_CONTACTS = "allow_contacts"

    fun enabled(context: Context): Boolean = preferences(context).getBoolean(ENABLED, true)

    fun setEnabled(context: Context, enabled: Boolean) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // later read in the same process already sees the new value.
        preferences(context).edit().putBoolean(ENABLED, enabled).apply()
    }

    fun allowContacts(context: Context): Boolean = preferences(context).getBoolean(ALLOW_CONTACTS, true)

    fun setAllowContacts(context: Context, allow: Boolean) {
        preferences(context).edit().putBoolean(ALLOW_CONTACTS, allow).apply()
    }

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
}

/*
 * Keeps a newest-first history of blocked numbers as one JSON array string in private shared
 * preferences. add prepends a number/time object and rewrites the capped array, read turns valid
 * objects into Entry values, and clear deletes the key.
 */
package hu.jaltevo.hucallblocker

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.Throws
import kotlin.math.min

object BlockedCallStore {
    private const val FILE = "blocked_calls"
    private const val KEY = "entries"
    private const val MAX_ENTRIES = 100

    data class Entry(val number: String, val timestamp: Long)

    /**
     * The lock stops two add calls from both reading the old array and losing one entry.
     */
    @Synchronized
    @Throws(JSONException::class)
    fun add(context: Context, number: String) {
        val preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        /**
         * A stored string that fails to parse is treated as an empty array, here and in read.
         */
        val stored = runCatching {
            JSONArray(preferences.getString(KEY, "[]"))
        }.getOrElse {
            JSONArray()
        }
        // Newest entry goes first; older ones are kept up to MAX_ENTRIES in total.
        val history = JSONArray()
        history.put(JSONObject().put("number", number).put("time", System.currentTimeMillis()))
        /**
         * Keeping at most MAX_ENTRIES - 1 old items caps the total at 100; with 100 stored,
         * indexes 0 to 98 survive and the oldest is dropped.
         */
        for (index in 0 until min(stored.length(), MAX_ENTRIES - 1)) {
            val item = stored.optJSONObject(index) ?: continue
            history.put(item)
        }
        preferences.edit().putString(KEY, history.toString()).apply()
    }

    fun read(context: Context): List<Entry> {
        val preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        val stored = runCatching {
            JSONArray(preferences.getString(KEY, "[]"))
        }.getOrElse {
            JSONArray()
        }
        return List(stored.length()) { index ->
            val item = stored.optJSONObject(index) ?: return@List null
            val number = item.optString("number")
            val timestamp = item.optLong("time")
            // Objects with a blank number or a non-positive time are skipped.
            if (number.isBlank() || timestamp <= 0L) null else Entry(number, timestamp)
        }.mapNotNull { it }
    }

    fun clear(context: Context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().remove(KEY).apply()
    }
}

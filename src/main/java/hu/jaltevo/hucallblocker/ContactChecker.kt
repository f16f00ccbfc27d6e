/*
 * Reports whether a number belongs to a saved contact. It first checks the READ_CONTACTS
 * permission, then queries the contacts phone-lookup table. Without the permission, every number
 * counts as unsaved.
 */
package hu.jaltevo.hucallblocker

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract

object ContactChecker {

    fun hasPermission(context: Context): Boolean {
        return context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    fun isSaved(context: Context, number: String): Boolean {
        if (!hasPermission(context)) return false

        val uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(number),
        )

        return context.contentResolver
            .query(uri, arrayOf(ContactsContract.PhoneLookup._ID), null, null, null)
            ?.use { it.moveToFirst() } ?: false
    }
}

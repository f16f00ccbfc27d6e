/*
 * Shows or removes the single ongoing protection notification. The decision depends on whether the
 * call-screening role exists and is held, on the blocking switch in SettingsStore, and on whether
 * notifications may be posted. sync rechecks all of this from current state on every call, so it
 * can follow any change. One fixed id means a repeated post replaces the notification and a cancel
 * removes it.
 */
package hu.jaltevo.hucallblocker

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

/**
 * The ongoing status notification, shown only while protection is active: the call-screening role
 * is held and blocking is on.
 */
object ProtectionNotification {
    private const val CHANNEL = "protection"
    private const val ID = 1

    fun canNotify(context: Context): Boolean {
        // Below Android 13 there is no runtime notification permission, so only the app-level
        // notifications switch is checked there. Both checks must pass.
        val granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        return granted && context.getSystemService(NotificationManager::class.java).areNotificationsEnabled()
    }

    fun sync(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java)
        val roles = context.getSystemService(RoleManager::class.java)
        val active = roles.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING) &&
            roles.isRoleHeld(RoleManager.ROLE_CALL_SCREENING) &&
            SettingsStore.enabled(context)
        // Every inactive path cancels by the fixed id, even when nothing is shown, so a stale
        // notification cannot remain.
        if (!active || !canNotify(context)) {
            manager.cancel(ID)
            return
        }

        // Creating a channel that already exists only updates its name and description, so this
        // runs on every sync. IMPORTANCE_LOW keeps the ongoing notification silent.
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL,
                context.getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_LOW,
            ).apply { description = context.getString(R.string.notification_channel_description) },
        )
        // Request code 0 with the same intent makes repeated syncs reuse one PendingIntent that
        // opens MainActivity.
        val open = PendingIntent.getActivity(
            context,
            0,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        manager.notify(
            ID,
            Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_status_shield)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(open)
                .setOngoing(true)
                .build(),
        )
    }
}

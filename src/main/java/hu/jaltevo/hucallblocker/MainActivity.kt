/*
 * Hosts the app's single screen, a short splash followed by the main Compose settings UI. User
 * actions write through SettingsStore or BlockedCallStore and then call refresh. Refresh rebuilds
 * the ScreenState snapshot from the stores, the call-screening role and the permissions, so the UI
 * redraws from current values. The result launchers handle the system dialogs for the role and
 * permissions, and each calls refresh when it returns.
 */
package hu.jaltevo.hucallblocker

import android.Manifest
import android.app.role.RoleManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

class MainActivity : ComponentActivity() {

    /**
     * Compose-observable, so replacing it in refresh recomposes HuApp.
     */
    private var state by mutableStateOf(ScreenState())

    private val roleLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            refresh()
            // Once the app holds the role, it asks for notification access if that is still
            // missing.
            if (state.active && !state.notifyAllowed) askNotifications()
        }

    /**
     * Reached only when contact exemption is being switched off without READ_CONTACTS. The off
     * value is stored only if the permission is granted; otherwise the setting stays as it was.
     */
    private val contactLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) SettingsStore.setAllowContacts(this, false)
            refresh()
        }

    private val notificationLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { refresh() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate so the splash theme takes effect. The exit listener
        // fades the system splash out over 85 ms instead of removing it at once.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        splashScreen.setOnExitAnimationListener { provider ->
            provider.view.animate()
                .alpha(0f)
                .setDuration(85)
                .withEndAction { provider.remove() }
                .start()
        }
        setSplashBars()
        refresh()

        setContent {
            // rememberSaveable keeps the splash from replaying after a configuration change.
            var showSplash by rememberSaveable { mutableStateOf(true) }

            if (showSplash) {
                SplashExperience(
                    onFinished = {
                        showSplash = false
                        setMainBars()
                    },
                )
            } else {
                HuApp(
                    state = state,
                    openRole = ::requestRole,
                    setEnabled = {
                        SettingsStore.setEnabled(this, it)
                        refresh()
                        if (state.active && !state.notifyAllowed) askNotifications()
                    },
                    setContacts = {
                        if (!it && !ContactChecker.hasPermission(this)) {
                            contactLauncher.launch(Manifest.permission.READ_CONTACTS)
                        } else {
                            SettingsStore.setAllowContacts(this, it)
                            refresh()
                        }
                    },
                    askNotifications = ::askNotifications,
                    openBlocking = ::openPrivateBlocking,
                    clearBlocked = {
                        BlockedCallStore.clear(this)
                        refresh()
                    },
                    refresh = ::refresh,
                )
            }
        }
    }

    /**
     * Dark bars match the splash, and clearing systemUiVisibility gives light icons on them.
     * setMainBars switches to light bars with dark icons once the splash ends.
     */
    private fun setSplashBars() {
        window.statusBarColor = Color.rgb(5, 23, 33)
        window.navigationBarColor = Color.rgb(5, 23, 33)
        window.decorView.systemUiVisibility = 0
    }

    private fun setMainBars() {
        window.statusBarColor = Color.rgb(245, 248, 252)
        window.navigationBarColor = Color.WHITE
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }

    override fun onResume() {
        super.onResume()
        // Picks up changes made outside the app, such as in system settings or role dialogs.
        refresh()
    }

    private fun refresh() {
        ProtectionNotification.sync(this)
        val manager = getSystemService(RoleManager::class.java)
        // The app counts as active only if the screening role exists on this device and is held.
        val roleAvailable = manager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)
        state = ScreenState(
            roleAvailable = roleAvailable,
            active = roleAvailable && manager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING),
            enabled = SettingsStore.enabled(this),
            allowContacts = SettingsStore.allowContacts(this),
            contactsGranted = ContactChecker.hasPermission(this),
            notifyAllowed = ProtectionNotification.canNotify(this),
            blocked = BlockedCallStore.read(this),
        )
    }

    private fun requestRole() {
        val manager = getSystemService(RoleManager::class.java)
        if (!manager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)) return
        roleLauncher.launch(manager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING))
    }

    private fun askNotifications() {
        if (!state.active) return
        // From Android 13, notifications need a runtime grant. Below that, or if they are still
        // disabled after the grant, the app notification settings page opens instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else if (!ProtectionNotification.canNotify(this)) {
            startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName),
            )
        } else {
            refresh()
        }
    }

    private fun openPrivateBlocking() {
        // Tries the system blocked-numbers screen, then the dialer, then general settings. A
        // SecurityException skips straight to the dialer.
        try {
            startActivity(Intent("android.telecom.action.MANAGE_BLOCKED_NUMBERS"))
        } catch (_: ActivityNotFoundException) {
            try {
                startActivity(Intent(Intent.ACTION_DIAL))
            } catch (_: ActivityNotFoundException) {
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        } catch (_: SecurityException) {
            startActivity(Intent(Intent.ACTION_DIAL))
        }
    }
}

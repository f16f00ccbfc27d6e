/*
 * Drives the real MainActivity under Robolectric and checks the main screen against system state
 * that the test controls. The shadow RoleManager decides whether the call-screening role exists
 * and is held. Shadow activities capture started intents, so the test can answer role and
 * permission requests. SettingsStore and BlockedCallStore are written directly to set up or check
 * stored values. Every test starts through launch, which adds the roles first and then advances
 * the clock 3 seconds past the splash.
 */
package hu.jaltevo.hucallblocker

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.role.RoleManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MainScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val roles = shadowOf(app.getSystemService(RoleManager::class.java))
    /**
     * These indexes depend on the order of the SwitchRow calls in HuApp, blocking first and
     * contacts second. Any toggleable node added above them would shift both indexes.
     */
    private val blockingSwitch get() = compose.onAllNodes(isToggleable())[0]
    private val contactsSwitch get() = compose.onAllNodes(isToggleable())[1]

    /**
     * Roles are only ever added here, so the defaults give a role that is both available and held.
     * The 3-second advance matches the splash time in LaunchTest.
     */
    private fun launch(available: Boolean = true, held: Boolean = true): ActivityScenario<MainActivity> {
        if (available) roles.addAvailableRole(RoleManager.ROLE_CALL_SCREENING)
        if (held) roles.addHeldRole(RoleManager.ROLE_CALL_SCREENING)
        return ActivityScenario.launch(MainActivity::class.java).also { compose.mainClock.advanceTimeBy(3_000) }
    }

    /**
     * Looks the text up through resources, so these checks follow the strings file. Other checks
     * match literal on-screen text instead.
     */
    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))

    /** Answers the permission request as the phone's permission screen does. */
    private fun ActivityScenario<MainActivity>.answerPermission(permission: String, granted: Boolean) = onActivity {
        // The request arrives as an activity started for result that carries the requested names,
        // and the test requires exactly one name. When granted is true the shadow app grants the
        // permission, so later self-checks pass. The reply then carries the same names and the
        // matching grant code.
        val request = shadowOf(it).nextStartedActivityForResult.intent
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        assertEquals(permission, names.single())
        if (granted) shadowOf(app).grantPermissions(permission)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result))
        shadowOf(it).receiveResult(request, Activity.RESULT_OK, answer)
    }

    @Test
    fun statusShowsEachStateOnRefreshAndResume(): Unit = launch(available = false, held = false).use {
        text(R.string.hero_subtitle_unsupported).assertExists()
        text(R.string.role_not_supported).assertExists()
        roles.addAvailableRole(RoleManager.ROLE_CALL_SCREENING)
        compose.onNodeWithContentDescription("Állapot frissítése").performClick()
        text(R.string.hero_subtitle_permission).assertExists()
        roles.addHeldRole(RoleManager.ROLE_CALL_SCREENING)
        compose.onNodeWithContentDescription("Állapot frissítése").performClick()
        text(R.string.hero_subtitle_active).assertExists()
        SettingsStore.setEnabled(app, false)
        it.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        text(R.string.hero_subtitle_paused).assertExists()
    }

    @Test
    fun roleRequestRefreshesThenAsksForNotifications(): Unit = launch(held = false).use { scenario ->
        compose.onNodeWithText("Hívásszűrés engedélyezése").performClick()
        // The role is added before RESULT_OK is delivered, so the refresh that follows the result
        // sees it as held. The screen must then reach ACTIVE and ask for the notification
        // permission next.
        scenario.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult.intent
            assertEquals(RoleManager.ROLE_CALL_SCREENING, request.getStringExtra(Intent.EXTRA_ROLE_NAME))
            roles.addHeldRole(RoleManager.ROLE_CALL_SCREENING)
            shadowOf(it).receiveResult(request, Activity.RESULT_OK, null)
        }
        text(R.string.hero_subtitle_active).assertExists()
        scenario.answerPermission(Manifest.permission.POST_NOTIFICATIONS, granted = true)
        text(R.string.icon_status_enabled).assertExists()
    }

    @Test
    fun blockingSwitchLastsAcrossRestartAndServiceObeysIt() {
        // The first launch turns blocking off and the second must read it back as off. The screen
        // helper from ScreeningTest must then let a foreign number through.
        launch().use { blockingSwitch.assertIsOn().performClick() }
        launch().use { blockingSwitch.assertIsOff() }
        assertFalse(screen("+44 20 7946 0000")!!.disallowCall)
    }

    @Test
    fun contactsSwitchSavesOffOnlyOnGrant(): Unit = launch().use {
        text(R.string.contacts_hint_system_skip).assertExists()
        contactsSwitch.performClick()
        it.answerPermission(Manifest.permission.READ_CONTACTS, granted = false)
        contactsSwitch.assertIsOn()
        assertTrue(SettingsStore.allowContacts(app))
        contactsSwitch.performClick()
        it.answerPermission(Manifest.permission.READ_CONTACTS, granted = true)
        contactsSwitch.assertIsOff()
        assertFalse(SettingsStore.allowContacts(app))
        text(R.string.contacts_hint_block_saved).assertExists()
    }

    @Test
    fun notificationShowsWhileActive() {
        // The permission is granted before launch, so canNotify passes even where notifications
        // need a runtime grant. Turning blocking off must then remove the notification at once.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        launch().use {
            val shown = notifications.allNotifications.single()
            assertEquals(app.getString(R.string.notification_title), shown.extras.getString(Notification.EXTRA_TITLE))
            assertTrue(shown.flags and Notification.FLAG_ONGOING_EVENT != 0)
            blockingSwitch.performClick()
            assertEquals(0, notifications.size())
        }
    }

    @Test
    fun hiddenNumberDialogsOpenBlockedNumbers(): Unit = launch().use { scenario ->
        text(R.string.settings_title).performScrollTo().performClick()
        compose.onNodeWithText("Mégse").performClick()
        compose.onNodeWithText("Telefon beállításai").assertDoesNotExist()
        text(R.string.settings_title).performClick()
        compose.onNodeWithText("Telefon beállításai").performClick()
        scenario.onActivity {
            assertEquals("android.telecom.action.MANAGE_BLOCKED_NUMBERS", shadowOf(it).nextStartedActivity.action)
            // A phone without that screen gets the dialer.
            shadowOf(app).checkActivities(true)
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_DIAL), ResolveInfo())
        }
        text(R.string.footer_text).performScrollTo().performClick()
        compose.onNodeWithText("Megnyitás").performClick()
        scenario.onActivity { assertEquals(Intent.ACTION_DIAL, shadowOf(it).nextStartedActivity.action) }
    }

    @Test
    fun logListsNewestFirstAndClearsOnlyOnConfirm() {
        // Two entries are added before launch, and the later one must be drawn higher. Clearing is
        // tried with cancel first to show nothing is lost, then with confirm. A number added
        // afterwards appears only after refresh is pressed.
        BlockedCallStore.add(app, "+441111111")
        BlockedCallStore.add(app, "+492222222")
        launch().use {
            val older = compose.onNodeWithText("+441111111").fetchSemanticsNode().positionInRoot.y
            assertTrue(compose.onNodeWithText("+492222222").fetchSemanticsNode().positionInRoot.y < older)
            compose.onNodeWithContentDescription("Napló törlése").performScrollTo().performClick()
            compose.onNodeWithText("Mégse").performClick()
            compose.onNodeWithText("+441111111").assertExists()
            compose.onNodeWithContentDescription("Napló törlése").performClick()
            compose.onNodeWithText("Törlés").performClick()
            text(R.string.logs_empty).assertExists()
            BlockedCallStore.add(app, "+331234567")
            compose.onNodeWithText("Frissítés").performScrollTo().performClick()
            compose.onNodeWithText("+331234567").assertExists()
        }
    }
}

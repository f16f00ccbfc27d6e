/*
 * Tests the call-screening service and its helpers without the UI. screen builds a call with
 * CallDetailsBuilder, passes it to a freshly set up IncomingCallScreeningService and reads the
 * response the shadow recorded. Contacts is a stub contacts provider whose lookup finds only
 * SAVED. The tests cover rejecting and logging foreign calls, letting hidden and outgoing calls
 * pass, and the contacts switch. They also cover the classifier's rules and the log's size limit
 * and its handling of corrupt stored text.
 */
package hu.jaltevo.hucallblocker

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.telecom.Call
import android.telecom.CallScreeningService
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import hu.jaltevo.hucallblocker.ForeignNumberClassifier.Classification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowCallScreeningService

/** Screens one call through the service as Telecom binds it, and gives its answer, if any. */
fun screen(number: String?, direction: Int = Call.Details.DIRECTION_INCOMING): CallScreeningService.CallResponse? {
    val service = Robolectric.setupService(IncomingCallScreeningService::class.java)
    service.onScreenCall(
        CallDetailsBuilder.newBuilder()
            .setHandle(number?.let { Uri.fromParts("tel", it, null) })
            .setCallDirection(direction)
            .build(),
    )
    // lastRespondToCallInput is an Optional, and orElse(null) turns a service that never responded
    // into null, which the outgoing-call test expects.
    return Shadow.extract<ShadowCallScreeningService>(service).lastRespondToCallInput.orElse(null)?.callResponse
}

/** The phone's contacts, where only SAVED is a saved number. */
class Contacts : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(ContactsContract.PhoneLookup._ID)).apply { if (uri.lastPathSegment == SAVED) addRow(arrayOf(1)) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        const val SAVED = "+4420794600"
    }
}

@RunWith(AndroidJUnit4::class)
class ScreeningTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun foreignCallIsRejectedAndLogged() {
        // The manifest must declare exactly one screening service, guarded by
        // BIND_SCREENING_SERVICE.
        val bound = app.packageManager.queryIntentServices(Intent(CallScreeningService.SERVICE_INTERFACE), 0).single()
        assertEquals(Manifest.permission.BIND_SCREENING_SERVICE, bound.serviceInfo.permission)
        val response = screen("+44 20 7946 0000")!!
        // A foreign call must be disallowed, rejected and kept out of notifications, but still
        // written to the system call log. Its number is stored exactly as received, spaces
        // included.
        assertTrue(response.disallowCall && response.rejectCall && response.skipNotification)
        assertFalse(response.skipCallLog)
        assertEquals("+44 20 7946 0000", BlockedCallStore.read(app).single().number)
    }

    @Test
    fun hiddenAndOutgoingCallsAreLeftAlone() {
        assertFalse(screen(null)!!.disallowCall)
        assertNull(screen("+44 20 7946 0000", Call.Details.DIRECTION_OUTGOING))
        assertTrue(BlockedCallStore.read(app).isEmpty())
    }

    @Test
    fun savedContactGetsThroughOnlyWhileAllowed() {
        // Registering the stub under ContactsContract.AUTHORITY and granting READ_CONTACTS makes
        // SAVED a saved contact. The call passes while allowContacts is on and is blocked once it
        // is switched off.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        assertFalse(screen(Contacts.SAVED)!!.disallowCall)
        SettingsStore.setAllowContacts(app, false)
        assertTrue(screen(Contacts.SAVED)!!.disallowCall)
    }

    @Test
    fun classifierRules() {
        // Both the + and 00 prefixes mark a number as international. A number without either
        // prefix, the short +4412, a country code starting with 0 and blank text are all UNKNOWN.
        mapOf(
            "+36 30 123 4567" to Classification.HUNGARIAN,
            "0036301234567" to Classification.HUNGARIAN,
            "+44 20 7946 0000" to Classification.FOREIGN,
            "0049301234567" to Classification.FOREIGN,
            "06301234567" to Classification.UNKNOWN,
            "+4412" to Classification.UNKNOWN,
            "+0441234567" to Classification.UNKNOWN,
            " " to Classification.UNKNOWN,
        ).forEach { (number, expected) -> assertEquals(number, expected, ForeignNumberClassifier.classify(number)) }
    }

    @Test
    fun logKeepsNewestHundredAndSkipsUnreadableText() {
        // Corrupt text under the log's preferences key must read as an empty log. After 101 adds
        // only 100 entries remain, newest first, so +440 is dropped and +441 comes last.
        app.getSharedPreferences("blocked_calls", Context.MODE_PRIVATE).edit().putString("entries", "{").commit()
        assertTrue(BlockedCallStore.read(app).isEmpty())
        repeat(101) { BlockedCallStore.add(app, "+44$it") }
        val log = BlockedCallStore.read(app)
        assertEquals(100, log.size)
        assertEquals("+44100", log.first().number)
        assertEquals("+441", log.last().number)
    }
}

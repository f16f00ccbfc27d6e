/*
 * Screens each incoming call and rejects it only when protection is enabled, the number is
 * foreign, and no saved-contact exemption applies. Blocked calls stay in the call log without a
 * notification and are recorded, and the protection notification is then resynced.
 */
package hu.jaltevo.hucallblocker

import android.telecom.Call
import android.telecom.CallScreeningService

class IncomingCallScreeningService : CallScreeningService() {

    override fun onScreenCall(callDetails: Call.Details) {
        if (callDetails.callDirection != Call.Details.DIRECTION_INCOMING) return

        val number = callDetails.handle?.schemeSpecificPart
        val shouldBlock = try {
            SettingsStore.enabled(this) &&
                ForeignNumberClassifier.classify(number) == ForeignNumberClassifier.Classification.FOREIGN &&
                !(SettingsStore.allowContacts(this) &&
                    !number.isNullOrBlank() &&
                    ContactChecker.isSaved(this, number))
        } catch (_: Exception) {
            false
        }

        respondToCall(
            callDetails,
            CallResponse.Builder()
                .setDisallowCall(shouldBlock)
                .setRejectCall(shouldBlock)
                .setSkipCallLog(false)
                .setSkipNotification(shouldBlock)
                .build(),
        )

        // Recording happens after the response, and both calls are wrapped, so their failures
        // never reach the screening result. A missing number is stored under a fixed label.
        if (shouldBlock) runCatching { BlockedCallStore.add(this, number ?: "ismeretlen") }
        runCatching { ProtectionNotification.sync(this) }
    }
}

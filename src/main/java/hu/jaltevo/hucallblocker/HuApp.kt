/*
 * Renders the whole main screen from one immutable ScreenState and reports every user action
 * through the callbacks it is given, so the screen keeps no lasting state of its own. The status,
 * the contacts hint and the notification line are each picked by a first-match `when` over the
 * state flags. Three remembered booleans only decide which confirmation dialog is open. Every
 * section is a white Card built by Section, and titles and notes are drawn by Heading and Note
 * from string resource ids. All dialogs go through ConfirmDialog, which closes itself before it
 * runs the confirmed action.
 */
package hu.jaltevo.hucallblocker

import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import hu.jaltevo.hucallblocker.`ComposableSingletons$HuAppKt` as Singletons

/**
 * These colours serve as the theme's primary and error colours and are also used directly for text
 * and tints, so changing one recolours all of those places together.
 */
val forest = Color(0xFF1E5631)
val red = Color(0xFFC62828)

/**
 * Snapshot of everything the screen shows. The defaults describe a phone without the role, with
 * both switches on, which matches SettingsStore's default of true for both switches. The blocked
 * list is drawn in the order given and is not sorted here.
 */
data class ScreenState(
    val roleAvailable: Boolean = false,
    val active: Boolean = false,
    val enabled: Boolean = true,
    val allowContacts: Boolean = true,
    val contactsGranted: Boolean = false,
    val notifyAllowed: Boolean = false,
    val blocked: List<BlockedCallStore.Entry> = emptyList(),
)

/**
 * Each status carries three string resource ids (hero title, hero subtitle, short label) and the
 * colour of the label. The ids are resolved with stringResource only when drawn.
 */
private enum class Status(val title: Int, val subtitle: Int, val label: Int, val color: Color) {
    UNSUPPORTED(R.string.hero_title_unsupported, R.string.hero_subtitle_unsupported, R.string.status_unsupported, Color.Gray),
    PERMISSION(R.string.hero_title_permission, R.string.hero_subtitle_permission, R.string.status_permission, red),
    PAUSED(R.string.hero_title_paused, R.string.hero_subtitle_paused, R.string.status_paused, Color(0xFFB26A00)),
    ACTIVE(R.string.hero_title_active, R.string.hero_subtitle_active, R.string.status_active, forest),
}

/**
 * The main screen. Every composable lambda here either is one of the shared singletons or captures
 * something, since a lambda that captures nothing would make the Compose compiler generate a second
 * `ComposableSingletons$HuAppKt`.
 */
@Composable
fun HuApp(
    state: ScreenState,
    openRole: () -> Unit,
    setEnabled: (Boolean) -> Unit,
    setContacts: (Boolean) -> Unit,
    askNotifications: () -> Unit,
    openBlocking: () -> Unit,
    clearBlocked: () -> Unit,
    refresh: () -> Unit,
) {
    // The checks run in order of precedence: a missing role outranks a role that is not held,
    // which outranks the paused switch. For example, roleAvailable=true, active=false and
    // enabled=false gives PERMISSION, not PAUSED.
    val status = when {
        !state.roleAvailable -> Status.UNSUPPORTED
        !state.active -> Status.PERMISSION
        !state.enabled -> Status.PAUSED
        else -> Status.ACTIVE
    }
    // The switch decides before the permission does. allowContacts=false with contactsGranted=true
    // gives contacts_hint_block_saved, while both false give contacts_hint_permission_needed.
    val contactsHint = when {
        state.allowContacts && state.contactsGranted -> R.string.contacts_hint_allow_saved
        // Without the permission the phone does not send saved contacts' calls to screening.
        state.allowContacts -> R.string.contacts_hint_system_skip
        state.contactsGranted -> R.string.contacts_hint_block_saved
        else -> R.string.contacts_hint_permission_needed
    }
    // A missing notification permission is reported first, even when protection is active.
    // Otherwise the line reads as enabled only for ACTIVE, so PAUSED, PERMISSION and UNSUPPORTED
    // share the inactive text.
    val iconStatus = when {
        !state.notifyAllowed -> R.string.icon_status_permission_needed
        status == Status.ACTIVE -> R.string.icon_status_enabled
        else -> R.string.icon_status_inactive
    }
    // remember keeps these flags only for this composition, so they start as false whenever it is
    // recreated. Each flag is cleared by its dialog's close callback.
    var hiddenNumbers by remember { mutableStateOf(false) }
    var clearLog by remember { mutableStateOf(false) }
    var blockedNumbers by remember { mutableStateOf(false) }

    // Only primary and error are set, so Button and Switch take forest and error styling takes
    // red. Everything else keeps the Material light defaults.
    MaterialTheme(colorScheme = lightColorScheme(primary = forest, error = red)) {
        Surface(color = Color(0xFFF5F8FC), modifier = Modifier.fillMaxSize()) {
            // verticalScroll comes before padding, so the padding scrolls with the content. The
            // whole screen is one scrolling column, which is why items near the bottom may need
            // scrolling before they can be clicked.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Heading(R.string.app_name, R.string.header_subtitle, Modifier.weight(1f))
                    // Refresh asks the caller to rebuild the state. The outlined button in the log
                    // section uses the same callback.
                    IconButton(onClick = refresh, content = Singletons.refreshIcon)
                }

                Section {
                    Text(stringResource(status.label), color = status.color, fontWeight = FontWeight.Bold)
                    Heading(status.title, status.subtitle)
                    // At most one action shows here. With no role on the phone there is nothing to
                    // request, so the button appears only when the role exists but is not held.
                    if (!state.roleAvailable) {
                        Text(stringResource(R.string.role_not_supported), color = red)
                    } else if (!state.active) {
                        Button(onClick = openRole, content = Singletons.enableScreeningLabel)
                    }
                }

                Section {
                    SwitchRow(R.string.toggle_block_title, R.string.toggle_block_subtitle, state.enabled, setEnabled)
                    SwitchRow(R.string.toggle_contacts_title, R.string.toggle_contacts_subtitle, state.allowContacts, setContacts)
                    Note(contactsHint)
                    // Because padding follows clickable, the vertical padding lies inside the
                    // clickable area and makes the touch target taller.
                    Text(
                        text = stringResource(R.string.settings_title),
                        color = forest,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.fillMaxWidth().clickable { hiddenNumbers = true }.padding(vertical = 8.dp),
                    )
                }
                // This dialog and the footer's dialog confirm with the same openBlocking callback.
                // Only this one shows the lock icon.
                if (hiddenNumbers) {
                    ConfirmDialog(
                        close = { hiddenNumbers = false },
                        confirm = openBlocking,
                        confirmLabel = Singletons.phoneSettingsLabel,
                        cancelLabel = Singletons.hiddenNumbersCancelLabel,
                        icon = Singletons.lockIcon,
                        title = Singletons.hiddenNumbersTitle,
                        text = Singletons.hiddenNumbersText,
                    )
                }

                Section {
                    Text(stringResource(R.string.icon_row_title), style = MaterialTheme.typography.labelLarge)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // contentDescription is null because the Heading beside the icon carries
                        // the meaning. The tint follows iconStatus, so the shield is forest only
                        // in the enabled case.
                        Icon(
                            painter = painterResource(R.drawable.ic_status_shield),
                            contentDescription = null,
                            tint = if (iconStatus == R.string.icon_status_enabled) forest else Color.Gray,
                            modifier = Modifier.size(32.dp).padding(end = 8.dp),
                        )
                        Heading(R.string.icon_title, iconStatus)
                    }
                    // The notifications button is offered only once the role is held, never while
                    // the role is still missing.
                    if (state.active && !state.notifyAllowed) {
                        LabelButton(R.string.enable_notifications, askNotifications)
                    }
                }

                Section {
                    Text(stringResource(R.string.logs_title), style = MaterialTheme.typography.labelLarge)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Heading(R.string.logs_headline, R.string.logs_subtitle, Modifier.weight(1f))
                        IconButton(onClick = { clearLog = true }, content = Singletons.clearLogIcon)
                    }
                    // An empty log shows a note instead of rows. Otherwise the rows follow the
                    // order of state.blocked.
                    if (state.blocked.isEmpty()) Note(R.string.logs_empty)
                    state.blocked.forEach { entry ->
                        Column {
                            Text(entry.number, fontWeight = FontWeight.Bold)
                            // The timestamp uses a fixed pattern whatever the locale, with HH
                            // giving 24-hour time. The blocked label and the time are joined with
                            // a middle dot.
                            Text(
                                text = stringResource(R.string.log_blocked) + " · " +
                                    DateFormat.format("yyyy.MM.dd. HH:mm", entry.timestamp),
                                color = Color.Gray,
                            )
                        }
                    }
                    OutlinedButton(onClick = refresh, content = Singletons.refreshLabel)
                }
                // The log is cleared only when this dialog is confirmed. Cancel or dismiss just
                // closes it.
                if (clearLog) {
                    ConfirmDialog(
                        close = { clearLog = false },
                        confirm = clearBlocked,
                        confirmLabel = Singletons.clearLabel,
                        cancelLabel = Singletons.clearLogCancelLabel,
                        title = Singletons.clearLogTitle,
                        text = Singletons.clearLogText,
                    )
                }

                // The footer text itself is the tap target for the blocked-numbers dialog, with no
                // separate button.
                Text(
                    text = stringResource(R.string.footer_text),
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.clickable { blockedNumbers = true },
                )
                if (blockedNumbers) {
                    ConfirmDialog(
                        close = { blockedNumbers = false },
                        confirm = openBlocking,
                        confirmLabel = Singletons.openLabel,
                        cancelLabel = Singletons.blockedNumbersCancelLabel,
                        title = Singletons.blockedNumbersTitle,
                        text = Singletons.blockedNumbersText,
                    )
                }
            }
        }
    }
}

@Composable
private fun ConfirmDialog(
    close: () -> Unit,
    confirm: () -> Unit,
    confirmLabel: @Composable RowScope.() -> Unit,
    cancelLabel: @Composable RowScope.() -> Unit,
    title: @Composable () -> Unit,
    text: @Composable () -> Unit,
    icon: (@Composable () -> Unit)? = null,
) {
    // confirm runs after close, so the dialog's flag is already false when the action, often the
    // start of another screen, fires. Tapping outside the dialog or pressing back calls close
    // only.
    AlertDialog(
        onDismissRequest = close,
        confirmButton = {
            TextButton(
                onClick = {
                    close()
                    confirm()
                },
                content = confirmLabel,
            )
        },
        dismissButton = { TextButton(onClick = close, content = cancelLabel) },
        icon = icon,
        title = title,
        text = text,
    )
}

@Composable
private fun Section(content: @Composable ColumnScope.() -> Unit) {
    // Sections fill the width, with 16dp inner padding and 8dp gaps between children, inside the
    // 12dp gaps of the outer column.
    Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = content,
        )
    }
}

@Composable
private fun Heading(title: Int, subtitle: Int, modifier: Modifier = Modifier) {
    // The modifier goes on the column so that callers can pass weight(1f) and push a trailing
    // button or switch to the end of the row.
    Column(modifier) {
        Text(stringResource(title), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Note(subtitle)
    }
}

@Composable
private fun Note(text: Int) {
    // Every secondary line on the screen shares this dark-grey bodyMedium style.
    Text(stringResource(text), style = MaterialTheme.typography.bodyMedium, color = Color.DarkGray)
}

@Composable
private fun SwitchRow(title: Int, subtitle: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The switch shows checked exactly as given and only reports taps to onChange. It does not
    // flip itself, so it moves only when the caller's new state changes. This lets a denied
    // permission leave it on.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Heading(title, subtitle, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

@Composable
private fun LabelButton(text: Int, onClick: () -> Unit) {
    // Unlike the Singletons labels, this button resolves its text from the resource id it is
    // given.
    Button(onClick = onClick) { Text(stringResource(text)) }
}

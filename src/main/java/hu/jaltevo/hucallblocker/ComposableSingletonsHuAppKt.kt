/*
 * Holds each fixed icon, button label, dialog title and dialog body as one shared composable
 * lambda, built once when the object initialises, so callers can hand the same instance to Compose
 * slots on every recomposition. Lambdas without a receiver go through composableLambdaInstance,
 * each with a distinct integer key and tracked set to false, and are then cast back to the plain
 * function type. RowScope labels are plain anonymous functions instead. None of these lambdas
 * reads state, so they can be used in any order.
 */
package hu.jaltevo.hucallblocker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared, stateless composable lambdas used by HuApp.kt.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$HuAppKt` {
  /**
   * composableLambdaInstance returns a ComposableLambda, so the cast is what lets this value go
   * where a plain composable function type is expected. Tracked is false because the body captures
   * no value that could change.
   */
  internal val refreshIcon: @Composable () -> Unit = composableLambdaInstance(64685472, false, @Composable {
    Icon(
      imageVector = Icons.Filled.Refresh,
      contentDescription = "Állapot frissítése",
      tint = forest,
    )
  }) as @Composable () -> Unit

  /**
   * The RowScope receiver lets these labels slot directly into button content lambdas, which
   * supply a RowScope. The Compose compiler wraps each label itself, under a key of its own: a
   * second wrapping in composableLambdaInstance could not be invoked with a receiver.
   */
  internal val enableScreeningLabel: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
    Text(text = "Hívásszűrés engedélyezése")
  }

  internal val phoneSettingsLabel: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
    Text(text = "Telefon beállításai")
  }

  internal val hiddenNumbersCancelLabel: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
    Text(text = "Mégse")
  }

  /**
   * contentDescription is null, so accessibility services treat this lock as decorative, while the
   * refresh and delete icons carry a spoken description.
   */
  internal val lockIcon: @Composable () -> Unit = composableLambdaInstance(-871565022, false, @Composable {
    Icon(
      imageVector = Icons.Filled.Lock,
      contentDescription = null,
    )
  }) as @Composable () -> Unit

  internal val hiddenNumbersTitle: @Composable () -> Unit = composableLambdaInstance(1005703873, false, @Composable {
    Text(text = "Rejtett számok")
  }) as @Composable () -> Unit

  internal val hiddenNumbersText: @Composable () -> Unit = composableLambdaInstance(-1411994528, false, @Composable {
    Text(text = "A Telefon → Beállítások → Letiltott számok → Ismeretlen / Rejtett számok menüben kapcsolhatod be, ha a telefon támogatja. Ezt a HU Call Blocker nem állíthatja át helyetted.")
  }) as @Composable () -> Unit

  /**
   * Tinted red rather than forest, which sets the delete action apart from the refresh icon.
   */
  internal val clearLogIcon: @Composable () -> Unit = composableLambdaInstance(-2122652561, false, @Composable {
    Icon(
      imageVector = Icons.Filled.Delete,
      contentDescription = "Napló törlése",
      tint = red,
    )
  }) as @Composable () -> Unit

  internal val refreshLabel: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
    Text(text = "Frissítés")
  }

  internal val clearLabel: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
    Text(text = "Törlés")
  }

  /**
   * Each dialog gets its own cancel-label instance even though the text matches, so rewording one
   * dialog leaves the others untouched.
   */
  internal val clearLogCancelLabel: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
    Text(text = "Mégse")
  }

  internal val clearLogTitle: @Composable () -> Unit = composableLambdaInstance(-264937365, false, @Composable {
    Text(text = "Napló törlése?")
  }) as @Composable () -> Unit

  internal val clearLogText: @Composable () -> Unit = composableLambdaInstance(-120527670, false, @Composable {
    Text(text = "A HU Call Blocker saját naplója törlődik.")
  }) as @Composable () -> Unit

  internal val openLabel: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
    Text(text = "Megnyitás")
  }

  internal val blockedNumbersCancelLabel: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
    Text(text = "Mégse")
  }

  internal val blockedNumbersTitle: @Composable () -> Unit = composableLambdaInstance(1405191778, false, @Composable {
    Text(text = "Rejtett számok")
  }) as @Composable () -> Unit

  /**
   * Like hiddenNumbersText, this body sends the user to the phone's own blocked-number settings,
   * because the text says the switch is made there.
   */
  internal val blockedNumbersText: @Composable () -> Unit = composableLambdaInstance(-1012506623, false, @Composable {
    Text(text = "A Telefon → Beállítások → Letiltott számok menüben kapcsolható be, ha a készülék támogatja.")
  }) as @Composable () -> Unit
}

/*
 * Launches MainActivity with the Compose clock paused to check the splash. It first checks the
 * title text and status bar colour, then advances 3 seconds of virtual time and checks for the
 * main screen and a light status bar.
 */
package hu.jaltevo.hucallblocker

import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LaunchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun splashThenMainScreen() {
        // With autoAdvance off, time moves only through advanceTimeBy, so the splash stays up
        // until the test moves the clock.
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("HU CALL BLOCKER").assertExists()
            scenario.onActivity { assertEquals(Color.rgb(5, 23, 33), it.window.statusBarColor) }
            compose.mainClock.advanceTimeBy(3_000)
            compose.onNodeWithText("Külföldi hívások szűrése").assertExists()
            compose.onNodeWithText("HU CALL BLOCKER").assertDoesNotExist()
            // rgb(245, 248, 252) is the same colour as the 0xFFF5F8FC Surface background in HuApp.
            scenario.onActivity { assertEquals(Color.rgb(245, 248, 252), it.window.statusBarColor) }
        }
    }
}

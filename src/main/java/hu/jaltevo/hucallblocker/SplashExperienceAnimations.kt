/*
 * Runs one splash sequence over caller-owned Animatables, with every timing in milliseconds from
 * the call.
 */
package hu.jaltevo.hucallblocker

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationResult
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Starts the splash entrance animations in parallel, then after a fixed pause fades the whole
 * screen out and returns the result of that fade.
 */
internal suspend fun CoroutineScope.splashExperienceAnimations(
    screenOpacity: Animatable<Float, AnimationVector1D>,
    ringOpacity: Animatable<Float, AnimationVector1D>,
    logoOpacity: Animatable<Float, AnimationVector1D>,
    logoScale: Animatable<Float, AnimationVector1D>,
    titleOpacity: Animatable<Float, AnimationVector1D>,
    titleOffset: Animatable<Float, AnimationVector1D>,
    trackFill: Animatable<Float, AnimationVector1D>,
): AnimationResult<Float, AnimationVector1D> {
    // Each launch returns at once, so ring, logo fade and logo scale all start at 0 ms.
    launch { ringOpacity.animateTo(1f, tween(durationMillis = 620)) }
    launch { logoOpacity.animateTo(1f, tween(durationMillis = 420)) }
    launch {
        logoScale.animateTo(1f, tween(durationMillis = 730, easing = FastOutSlowInEasing))
    }

    // Title fade and slide share the 340 ms delay, so they move together and end at 820 and 850
    // ms.
    launch {
        delay(340)
        titleOpacity.animateTo(1f, tween(durationMillis = 480))
    }
    launch {
        delay(340)
        titleOffset.animateTo(0f, tween(durationMillis = 510, easing = FastOutSlowInEasing))
    }
    // The track fill runs from 600 to 1790 ms and finishes last of the entrance animations.
    launch {
        delay(600)
        trackFill.animateTo(1f, tween(durationMillis = 1_190, easing = FastOutSlowInEasing))
    }

    // This delay, not a join on the launched jobs, times the fade: it starts 260 ms after the
    // track fill ends.
    delay(2_050)
    return screenOpacity.animateTo(0f, tween(durationMillis = 270))
}

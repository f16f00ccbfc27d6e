/*
 * Plays a one-shot animated splash screen and calls onFinished when its sequence ends. A single
 * LaunchedEffect runs the entrance: it fades in the orbit rings, scales in the shield logo, slides
 * up the title and fills a bottom progress track, then fades the whole screen out. Meanwhile an
 * infinite transition keeps the rings spinning and the logo and halo pulsing for as long as the
 * composable is shown. Most animated values are read inside graphicsLayer blocks, so they only
 * change layer drawing; the track fill is read during composition instead.
 */
package hu.jaltevo.hucallblocker

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Palette shared by the background gradient, the ring strokes, the orbit dots and the progress
 * bar.
 */
private val splashNavy = Color(0xFF051721)
private val splashNavyLight = Color(0xFF0C3038)
private val mint = Color(0xFF17E5BC)
private val cyan = Color(0xFF8BECDD)

@Composable
fun SplashExperience(onFinished: () -> Unit) {
    // Each Animatable starts at its pre-entrance value and is remembered, so recomposition does
    // not reset it. The effect below moves each one to its resting value. screenOpacity is the
    // exception: it starts fully visible and is only ever lowered, to fade the splash out.
    val screenOpacity = remember { Animatable(1f) }
    val ringOpacity = remember { Animatable(0f) }
    val logoOpacity = remember { Animatable(0f) }
    // The logo enters at 72% size and grows to 1, which is multiplied by the breathing factor when
    // drawn.
    val logoScale = remember { Animatable(0.72f) }
    val titleOpacity = remember { Animatable(0f) }
    // Vertical offset in dp, not pixels; it is converted with toPx inside the title's
    // graphicsLayer.
    val titleOffset = remember { Animatable(22f) }
    val trackFill = remember { Animatable(0f) }

    val motion = rememberInfiniteTransition(label = "orbitalMotion")
    // One full turn every 6.2 s with linear easing. Restart jumps from 360 back to 0, which looks
    // identical, so the spin appears continuous.
    val orbitRotation by motion.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 6_200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "orbitRotation",
    )
    // Reverse mode swings the factor between 0.98 and 1.045 and back, 1.2 s each way. At rest the
    // logo therefore pulses a few percent around its full size.
    val logoBreathing by motion.animateFloat(
        initialValue = 0.98f,
        targetValue = 1.045f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1_200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "logoBreathing",
    )
    // Alpha of the halo behind the logo. Its 1.3 s period differs from the breathing's 1.2 s, so
    // the two pulses drift in and out of phase.
    val haloGlow by motion.animateFloat(
        initialValue = 0.48f,
        targetValue = 0.9f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1_300, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "haloGlow",
    )

    // Keyed on Unit, so the sequence runs once while the splash stays in composition. Timeline
    // from start: ring 110–670 ms, logo fade 190–810 ms, logo scale 190–950 ms, title 430–990 ms,
    // track 540–1820 ms, ring dims at 1950 ms, screen fades 2100–2520 ms.
    LaunchedEffect(Unit) {
        // coroutineScope does not return until every launched child has completed. This holds
        // onFinished back until all animations, including the ring dimming, are done.
        coroutineScope {
            launch {
                ringOpacity.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(durationMillis = 560, delayMillis = 110, easing = FastOutSlowInEasing),
                )
            }
            launch {
                logoOpacity.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(durationMillis = 620, delayMillis = 190, easing = FastOutSlowInEasing),
                )
            }
            launch {
                logoScale.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(durationMillis = 760, delayMillis = 190, easing = FastOutSlowInEasing),
                )
            }
            launch {
                titleOpacity.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(durationMillis = 520, delayMillis = 430, easing = FastOutSlowInEasing),
                )
            }
            launch {
                titleOffset.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(durationMillis = 560, delayMillis = 430, easing = FastOutSlowInEasing),
                )
            }
            // The longest entrance step: with its 540 ms delay, the bar is full at 1820 ms, before
            // the exit begins at 1950 ms.
            launch {
                trackFill.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(durationMillis = 1_280, delayMillis = 540, easing = FastOutSlowInEasing),
                )
            }

            // The launches above do not suspend, so this delay counts from the same start as their
            // delays, not from the end of any animation.
            delay(1_950)
            launch {
                ringOpacity.animateTo(
                    targetValue = 0.88f,
                    animationSpec = tween(durationMillis = 260, easing = FastOutSlowInEasing),
                )
            }
            // The ring dimming (1950–2210 ms) overlaps the start of the screen fade at 2100 ms.
            delay(150)
            // Called directly rather than launched, so the effect suspends here until the screen
            // is fully transparent.
            screenOpacity.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 420, easing = FastOutSlowInEasing),
            )
        }
        // This is reached only if the effect completes. If the splash leaves composition first,
        // the coroutine is cancelled and this call never runs.
        onFinished()
    }

    // screenOpacity is applied to this root layer, so fading it hides the background and every
    // child together.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer { alpha = screenOpacity.value }
            .background(
                Brush.verticalGradient(
                    listOf(splashNavy, Color(0xFF08222D), splashNavyLight, splashNavy),
                ),
            ),
    ) {
        // A soft radial glow centred behind the logo; its alpha comes from haloGlow, so the glow
        // pulses independently of the logo.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(340.dp)
                .graphicsLayer { alpha = haloGlow }
                .background(
                    Brush.radialGradient(
                        listOf(
                            Color(0x4226CFAE),
                            Color(0x201A8E88),
                            Color.Transparent,
                        ),
                    ),
                    CircleShape,
                ),
        )

        // The bottom padding adds space under the centred column, which lifts the logo and title
        // slightly above the true centre.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(bottom = 34.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier.size(290.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Every shape drawn here rotates together through rotationZ, while ringOpacity
                // controls the whole canvas's alpha.
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            alpha = ringOpacity.value
                            rotationZ = orbitRotation
                        },
                ) {
                    val center = Offset(size.width / 2f, size.height / 2f)
                    // With a 290 dp canvas, the outer radius is 0.45 × 290 = 130.5 dp and the
                    // inner ring, at 0.73 of that, is about 95.3 dp.
                    val radius = size.minDimension * 0.45f
                    drawCircle(
                        color = cyan.copy(alpha = 0.12f),
                        radius = radius,
                        center = center,
                        style = Stroke(width = 1.1.dp.toPx()),
                    )
                    drawCircle(
                        color = cyan.copy(alpha = 0.12f),
                        radius = radius * 0.73f,
                        center = center,
                        style = Stroke(width = 1.dp.toPx()),
                    )
                    // Angles start at 3 o'clock and run clockwise, so this arc spans −110° to
                    // −10°, over the top-right of the outer ring.
                    drawArc(
                        color = mint.copy(alpha = 0.94f),
                        startAngle = -110f,
                        sweepAngle = 100f,
                        useCenter = false,
                        topLeft = Offset(center.x - radius, center.y - radius),
                        size = Size(radius * 2f, radius * 2f),
                        style = Stroke(width = 3.2.dp.toPx(), cap = StrokeCap.Round),
                    )
                    // The inner arc spans 88° to 147°, low on the left side, opposite the outer
                    // arc. Its bounds use the same 0.73 factor as the inner circle so the two line
                    // up.
                    drawArc(
                        color = cyan.copy(alpha = 0.84f),
                        startAngle = 88f,
                        sweepAngle = 59f,
                        useCenter = false,
                        topLeft = Offset(center.x - radius * 0.73f, center.y - radius * 0.73f),
                        size = Size(radius * 0.73f * 2f, radius * 0.73f * 2f),
                        style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round),
                    )
                    // Dots sit at 3 o'clock on the outer ring and 9 o'clock on the inner ring; the
                    // canvas rotation carries them around their orbits.
                    drawCircle(
                        color = mint,
                        radius = 4.5.dp.toPx(),
                        center = Offset(center.x + radius, center.y),
                    )
                    drawCircle(
                        color = Color.White.copy(alpha = 0.85f),
                        radius = 2.6.dp.toPx(),
                        center = Offset(center.x - radius * 0.73f, center.y),
                    )
                }

                Box(
                    modifier = Modifier
                        .size(190.dp)
                        .background(
                            Brush.radialGradient(
                                listOf(Color(0x4217E5BC), Color(0x1417E5BC), Color.Transparent),
                            ),
                            CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_shield),
                        contentDescription = "HU Call Blocker",
                        modifier = Modifier
                            .size(114.dp)
                            .graphicsLayer {
                                alpha = logoOpacity.value
                                // The entrance scale and the breathing factor multiply. At the
                                // start the logo is drawn at 0.72 × 0.98 ≈ 0.71 of its size, and
                                // at rest it is drawn at 0.98–1.045.
                                scaleX = logoScale.value * logoBreathing
                                scaleY = logoScale.value * logoBreathing
                            },
                    )
                }
            }

            Spacer(Modifier.height(4.dp))
            Column(
                modifier = Modifier.graphicsLayer {
                    alpha = titleOpacity.value
                    // Starts 22 dp below the resting spot and rises to 0. Because this is a layer
                    // translation, the title moves without shifting the spacer or layout around
                    // it.
                    translationY = titleOffset.value.dp.toPx()
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "HU CALL BLOCKER",
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 2.6.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = "KÜLFÖLDI HÍVÁSOK SZŰRÉSE",
                    color = Color(0xFF9BC6C9),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 1.5.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }

        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 66.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The track is 165 dp wide; the clip rounds the 3 dp bar's ends, and its faint white
            // fill shows the unfilled part.
            Box(
                modifier = Modifier
                    .width(165.dp)
                    .height(3.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.14f)),
            ) {
                // trackFill is the fraction of the track's width, so 0.5 draws 82.5 dp. It is read
                // during composition, so each animation frame recomposes this bar.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(trackFill.value)
                        .background(
                            Brush.horizontalGradient(
                                listOf(Color(0xFF157E78), mint, Color(0xFFBBFFF2)),
                            ),
                            CircleShape,
                        ),
                )
            }
        }
    }
}

/*
 * Draws the pattern grid on a Canvas and drives it from a pointerInput gesture loop. The loop and
 * the draw block share two pieces of snapshot state: the connected dots and the finger position.
 * Every change the loop makes to them triggers a redraw. The loop and the draw block both rebuild
 * the dots with gridDots from the current size, so the touched positions match the drawn ones.
 */
package com.selritro.nopox.features.appPasswordPage.utils.patternLock

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag

/**
 * A row x row grid of dots filling the given modifier's area. A finger pressed on the grid connects
 * every dot it comes within space pixels of (the nearest one, each dot once), drawn bigger in the
 * selected colour and joined by lines; lifting the finger reports the connected dots through
 * composeLockCallback.onResult and clears the drawing. A press that connects no dot reports
 * nothing.
 */
@Composable
fun ComposeLock(
    modifier: Modifier,
    row: Int,
    space: Float,
    emptyDotResId: Color,
    emptyDotRadius: Float,
    selectedDotResId: Color,
    selectedDotRadius: Float,
    composeLockCallback: ComposeLockCallback
) {
    // The pointerInput block restarts only when row or space changes. Reading the callback through
    // updated state lets the running gesture call the latest callback without restarting.
    val callback by rememberUpdatedState(composeLockCallback)
    // A snapshot list, so each dot added during the gesture redraws the Canvas.
    val connectedDots = remember { mutableStateListOf<Dot>() }
    var fingerOffset by remember { mutableStateOf<Offset?>(null) }

    Canvas(
        modifier = modifier
            .testTag("ComposeLock")
            .pointerInput(row, space) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // A new press starts a new pattern, dropping any dots left from before.
                    connectedDots.clear()
                    var position = down.position
                    var pressed = true
                    while (pressed) {
                        fingerOffset = position
                        val dots = gridDots(Size(size.width.toFloat(), size.height.toFloat()), row)
                        // At most one dot joins per pointer event. For example, with row 3 on a
                        // 300x300 area the dots sit at 50, 150 and 250 on each axis. A finger at
                        // (60, 55) is about 11.2 px from dot 1, so with space 40 it connects.
                        dots.filter { dot -> connectedDots.none { it.id == dot.id } }
                            .minByOrNull { (it.offset - position).getDistance() }
                            ?.takeIf { (it.offset - position).getDistance() <= space }
                            ?.let { dot ->
                                connectedDots.add(dot)
                                // The first dot of a drawing goes to onStart and each later dot
                                // goes to onDotConnected.
                                if (connectedDots.size == 1) callback.onStart(dot) else callback.onDotConnected(dot)
                            }
                        // If the event no longer carries the tracked pointer, break ends the loop
                        // as if the finger had lifted, and the cleanup below still runs.
                        val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                        change.consume()
                        position = change.position
                        pressed = change.pressed
                    }
                    // Clearing the finger removes the trailing line before the result is reported.
                    fingerOffset = null
                    val result = connectedDots.toList()
                    connectedDots.clear()
                    if (result.isNotEmpty()) callback.onResult(result)
                }
            }
    ) {
        // The joining lines are half the empty dot radius wide, whatever the selected radius is.
        val lineWidth = emptyDotRadius / 2
        connectedDots.zipWithNext { from, to ->
            drawLine(selectedDotResId, from.offset, to.offset, lineWidth, StrokeCap.Round)
        }
        val finger = fingerOffset
        // The trailing line to the finger is drawn only after at least one dot is connected.
        if (finger != null && connectedDots.isNotEmpty()) {
            drawLine(selectedDotResId, connectedDots.last().offset, finger, lineWidth, StrokeCap.Round)
        }
        gridDots(size, row).forEach { dot ->
            if (connectedDots.any { it.id == dot.id }) {
                drawCircle(selectedDotResId, selectedDotRadius, dot.offset)
            } else {
                drawCircle(emptyDotResId, emptyDotRadius, dot.offset)
            }
        }
    }
}

/** Dot centres in the middle of equal cells, numbered from 1 row by row. */
private fun gridDots(size: Size, row: Int): List<Dot> {
    val cellWidth = size.width / row
    val cellHeight = size.height / row
    // For example, with row 3, index 4 is column 1, row 1, so dot 5 is centred at 1.5 cell widths
    // and 1.5 cell heights.
    return (0 until row * row).map { index ->
        Dot(
            id = index + 1,
            offset = Offset((index % row + 0.5f) * cellWidth, (index / row + 0.5f) * cellHeight)
        )
    }
}

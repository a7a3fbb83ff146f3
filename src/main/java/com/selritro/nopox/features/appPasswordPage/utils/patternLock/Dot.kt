package com.selritro.nopox.features.appPasswordPage.utils.patternLock

import androidx.compose.ui.geometry.Offset

/**
 * One dot of the pattern grid: id counts 1..row*row in reading order (top-left is 1), so a drawn
 * pattern joined into digits never starts with 0; offset is the dot's centre in the lock's pixels.
 */
data class Dot(val id: Int, val offset: Offset)

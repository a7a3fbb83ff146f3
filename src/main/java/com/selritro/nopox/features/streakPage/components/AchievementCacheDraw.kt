/*
 * Builds a cached draw step for a CacheDrawScope that paints a horizontal gradient over the drawn
 * content. The brush is created once per cache pass rather than on every frame.
 */
package com.selritro.nopox.features.streakPage.components

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.selritro.nopox.theme.historyCardBackground

object AchievementCacheDraw : (CacheDrawScope) -> DrawResult {
	override fun invoke(cdScope: CacheDrawScope): DrawResult {
		// Fades the leading 150px of the content into the card background
		val brush = Brush.horizontalGradient(
			colors = listOf(Color.Transparent, historyCardBackground),
			startX = 150f,
			endX = 0f
		)

		return cdScope.onDrawWithContent {
			drawContent()
			// Drawn after drawContent so the gradient overlays it. With the default clamp tiling,
			// everything right of 150px stays transparent.
			drawRect(brush)
		}
	}
}

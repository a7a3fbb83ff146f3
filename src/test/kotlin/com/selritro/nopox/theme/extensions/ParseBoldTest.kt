/*
 * Checks that parseBold and parseBoldColor remove closed tags, place bold spans by offsets in the
 * stripped text, colour the span when asked, and leave an unclosed tag as literal text.
 */
package com.selritro.nopox.theme.extensions

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import org.junit.Assert.assertEquals
import org.junit.Test

class ParseBoldTest {
    @Test
    fun tagsAreDroppedAndOnlyTheirTextIsBold() {
        val text = "<b>Stop me</b> blocks apps. <b>Widgets</b>".parseBold()
        assertEquals("Stop me blocks apps. Widgets", text.text)
        // Spans are end-exclusive. "Stop me" covers 0 to 7, and "Widgets" starts at 21 in the
        // 28-character result.
        assertEquals(listOf(0 to 7, 21 to 28), text.spanStyles.map { it.start to it.end })
        assertEquals(FontWeight.Bold, text.spanStyles.first().item.fontWeight)
    }

    @Test
    fun parseBoldColorAlsoColoursTheBoldPartAndLeavesAnUnclosedTagAsText() {
        val text = "Go <b>Premium</b> <b>now".parseBoldColor(Color.Red)
        assertEquals("Go Premium <b>now", text.text)
        assertEquals(Color.Red, text.spanStyles.single().item.color)
    }
}

package com.selritro.nopox.theme.extensions

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/** Turns each `<b>…</b>` part of the text into bold and drops the tags. */
fun String.parseBold(): AnnotatedString = parseBoldStyle(SpanStyle(fontWeight = FontWeight.Bold))

/** Like [parseBold], and the bold parts also take [color]. */
fun String.parseBoldColor(color: Color): AnnotatedString =
    parseBoldStyle(SpanStyle(fontWeight = FontWeight.Bold, color = color))

private fun String.parseBoldStyle(style: SpanStyle): AnnotatedString = buildAnnotatedString {
    var rest = this@parseBoldStyle
    while (true) {
        val start = rest.indexOf("<b>")
        val end = if (start < 0) -1 else rest.indexOf("</b>", start + 3)
        if (end < 0) {
            append(rest)
            break
        }
        append(rest.substring(0, start))
        withStyle(style) { append(rest.substring(start + 3, end)) }
        rest = rest.substring(end + 4)
    }
}

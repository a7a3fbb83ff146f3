package com.selritro.nopox.commons.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * One line of text that shrinks its font (in 10 % steps) until it fits the width it is given.
 * It is drawn only once it fits, so the too-large sizes never flash on screen.
 */
@Composable
fun AutoSizeText(
    text: String,
    style: TextStyle,
    color: Color = Color.Unspecified,
    modifier: Modifier = Modifier,
) {
    var fittedStyle by remember(text, style) { mutableStateOf(style) }
    var fits by remember(text, style) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = modifier.drawWithContent { if (fits) drawContent() },
        color = color,
        style = fittedStyle,
        maxLines = 1,
        softWrap = false,
        onTextLayout = { result ->
            val size = fittedStyle.fontSize
            if (result.didOverflowWidth && size.isSp && size.value > 1f) {
                fittedStyle = fittedStyle.copy(
                    fontSize = size * 0.9f,
                    lineHeight = if (fittedStyle.lineHeight.isSp) fittedStyle.lineHeight * 0.9f else fittedStyle.lineHeight
                )
            } else {
                fits = true
            }
        }
    )
}

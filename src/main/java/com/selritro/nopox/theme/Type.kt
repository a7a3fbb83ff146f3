package com.selritro.nopox.theme

import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The app's Material 2 typography. Pages copy h5 / h6 / body1 / body2 and set their own size,
 * weight and alignment, so these are only the starting points; text is light on the dark pages.
 */
val nopoXTypography = Typography(
    defaultFontFamily = FontFamily.SansSerif,
    h5 = TextStyle(fontWeight = FontWeight.Medium, fontSize = 24.sp, color = Color.White),
    h6 = TextStyle(fontWeight = FontWeight.Medium, fontSize = 20.sp, color = Color.White),
    body1 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 16.sp, color = Color.White),
    body2 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 14.sp, color = Color.White),
)

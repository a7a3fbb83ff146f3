package com.selritro.nopox.theme

import androidx.compose.ui.graphics.Color

/** App background: the dark navy behind every page. */
val nopoxBG = Color(0xFF0E1330)

/** Background of dialogs and of the input pages drawn over a page. */
val dialogBackground = Color(0xFF1C2350)

/** Orange accent of selected items, checkboxes and radio buttons. */
val accentColor = Color(0xFFFF7A1A)

/** Background of the streak history and achievement cards. */
val historyCardBackground = Color(0xFF1A2148)

/** Line above the bottom navigation bar. */
val bottom_nav_divider = Color(0xFF2E3663)

/** Black scrims over a page, by their opacity: 30, 40, 60 and 80 %. */
val overlay_dark_30 = Color.Black.copy(alpha = 0.3f)
val overlay_dark_40 = Color.Black.copy(alpha = 0.4f)
val overlay_dark_60 = Color.Black.copy(alpha = 0.6f)
val overlay_dark_80 = Color.Black.copy(alpha = 0.8f)

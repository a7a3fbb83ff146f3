/*
 * Renders one app entry as a centred cell, with the icon loaded from the model's appIcon through
 * Coil's async painter and the app name on one line beneath it. When appIcon is null, a blank slot
 * of the same size stands in for the icon. Taps and long presses on the column go to an optional
 * callback with a click identifier, so the caller decides what each gesture does. Every size
 * passes through DisplayUnitConverterCompose before it becomes dp or sp.
 */
package com.selritro.nopox.commons.components.appDisplay

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.selritro.nopox.commons.components.appDisplay.data.LauncherAppsClickIdentifier
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import com.selritro.nopox.theme.nopoXTypography

/**
 * The defaults for icon size, padding and font size are computed when the call is made, and
 * callers may override each one. selectedItem has no default, so callers must pass it explicitly;
 * when it is null, both gestures still register but do nothing.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AppDisplayIcon(
    selectAppsItemModel: DisplayAppsItemModel,
    modifier: Modifier = Modifier,
    isCustomModifier : Boolean = true,
    iconSize: Dp = DisplayUnitConverterCompose.getDP(50).dp,
    iconPadding: Dp = DisplayUnitConverterCompose.getDP(4).dp,
    fontSize: TextUnit = DisplayUnitConverterCompose.getSP(14).sp ,
    selectedItem: ((DisplayAppsItemModel, LauncherAppsClickIdentifier) -> Unit)?
) {
    // Without a custom modifier the passed one is ignored and a fixed-width cell is used
    val currentModifier = if(isCustomModifier) modifier else Modifier.width(DisplayUnitConverterCompose.getDP(80).dp).wrapContentHeight()

    // The Box centres the column within whatever width currentModifier gives it, such as the
    // 80-unit cell used when isCustomModifier is false.
    Box(modifier = currentModifier, contentAlignment = Alignment.Center) {
        // Padding comes before combinedClickable in the chain, so the 8-unit and 16-unit margins
        // around the content are not part of the touch target.
        Column(
           modifier = Modifier
               .padding(
                   horizontal = DisplayUnitConverterCompose.getDP(8).dp,
                   vertical = DisplayUnitConverterCompose.getDP(16).dp
               )
                   .combinedClickable(
                       onLongClick = {
                           selectedItem?.let {
                               // A long press sends the same model with LONG_CLICK, and the let
                               // only guards against a null callback.
                               selectedItem(
                                   selectAppsItemModel,
                                   LauncherAppsClickIdentifier.LONG_CLICK
                               )
                           }
                       },
                       onClick = {
                           selectedItem?.let {
                               // A plain tap sends SHORT_CLICK, so one callback serves both
                               // gestures.
                               selectedItem(
                                   selectAppsItemModel,
                                   LauncherAppsClickIdentifier.SHORT_CLICK
                               )
                           }
                       }
                   ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (selectAppsItemModel.appIcon != null) {
                // The painter is remembered against the model value, so a different appIcon starts
                // a new load.
                Image(
                    painter = rememberAsyncImagePainter(model = selectAppsItemModel.appIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(iconPadding)
                        .size(iconSize),
                )

            } else {
                // The placeholder keeps icon height so labels line up. It takes the same
                // iconPadding, so this slot matches a real icon's size.
                Spacer(modifier = Modifier.padding(iconPadding).size(iconSize))
            }
            // With one line and Ellipsis, a long name is cut short and every cell keeps a single
            // text row. The explicit fontSize overrides the size in the body2 style.
            Text(
                text = selectAppsItemModel.appName,
                fontSize = fontSize,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = nopoXTypography.body2
            )
        }
    }
}

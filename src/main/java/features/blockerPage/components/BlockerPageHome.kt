package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.DownArrowIcon
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.theme.nopoXTypography

/**
 * Pill-shaped tab button for a blocker setting. It logs an analytics event, then runs onClick, and
 * takes its label and colour from the model unless overridden.
 */
@Composable
private fun CardTabButton(
  model : SettingPageItemModel,
  text: String = "",
  listCount:Int=0,
  isShowArrow: Boolean = false,
  onClick: () -> Unit
) {
  Box(modifier = Modifier.background(color = colorResource(id = R.color.progress_track_bg), shape = RoundedCornerShape(50))
    .clickable {
      // The event name is built from the identifier's name in lower case, so renaming an
      // identifier changes the logged event. The event is sent before onClick runs.
      AmplitudeEventsUtil.amplitudeEventBlockerPage("tab_button_" + model.identifier.name.lowercase())
      onClick()}
    .padding(start = DisplayUnitConverterCompose.getDP(16).dp
      ,top = DisplayUnitConverterCompose.getDP(6).dp
      ,end = if(isShowArrow)  DisplayUnitConverterCompose.getDP(8).dp else  DisplayUnitConverterCompose.getDP(16).dp
      ,bottom = DisplayUnitConverterCompose.getDP(6).dp
    ), contentAlignment = Alignment.Center) {

    // Accent colour when the switch is on or the list has entries. With the default listCount of
    // 0, only switchStatus decides.
    val textColorId=if(model.switchStatus || listCount != 0) R.color.accent_color else R.color.sub_title_text_color
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(
        color = colorResource(id = textColorId),
        modifier = Modifier.padding(
          start = DisplayUnitConverterCompose.getDP(0).dp
          , top = DisplayUnitConverterCompose.getDP(0).dp
          , end = DisplayUnitConverterCompose.getDP(0).dp
          , bottom = DisplayUnitConverterCompose.getDP(0).dp
        ),
        text = text.ifEmpty {
          // Used only when no text is passed, so the label then follows switchStatus.
          if (model.switchStatus) stringResource(id = R.string.active) else stringResource(
          id = R.string.disable
        )
        }, style = nopoXTypography.body1.copy(
          fontSize = DisplayUnitConverterCompose.getSP(14).sp,
          fontWeight = FontWeight.Bold
        ), lineHeight = DisplayUnitConverterCompose.getSP(16).sp
      )
      if(isShowArrow){
        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(0).dp))
       // Shares textColorId so the arrow always matches the label colour.
       DownArrowIcon(size = DisplayUnitConverterCompose.getDP(20).dp, rotation = -90f, color = textColorId )
      }
    }

  }
}

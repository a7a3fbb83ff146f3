/*
 * Shows a Compose page listing the custom VPN DNS entries held in BlockerPageViewModel state, with
 * a message in place of the rows when the list is empty. Tapping an unselected entry passes its
 * two DNS addresses to the caller through returnItem, as a copy of the shared showPage value, and
 * then resets showPage. Long-pressing an entry deletes it, while the edit icon or the floating add
 * button loads showAddVpnDnsPage, which switches on the AddVpnCustomDnsPageContent overlay. The
 * entry marked isSelected can be neither edited nor deleted; trying either puts an error string
 * into the toast state that ShowSnackbar receives. System back and the title bar's back action
 * both pass "back" to AmplitudeEventsUtil and reset showPage to a default SettingPageItemModel.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.FloatingActionRoundButton
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ProfilePageDivider
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageState
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.VpnConnectionTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.theme.accentColor
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.nopoxBG

/**
 * showPage is owned by the caller and shared with every row. This page writes a fresh
 * SettingPageItemModel into it on back or after a selection, and rows read its current value to
 * build what they pass to returnItem.
 */
@Composable
fun VpnCustomDnsPageContent(
    showPage: MutableState<SettingPageItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
    activityViewModel: MainActivityViewModel,
    returnItem: (SettingPageItemModel) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Holds the text handed to ShowSnackbar; rows write the active-entry error string into it. The
    // key given to remember is a constant that never changes, so the state survives recompositions
    // just as a keyless remember would.
    val toast = remember(1) { mutableStateOf("") }
    val context = LocalContext.current
    val activity = LocalContext.current as Activity
    val isPremiumActive =
        activityViewModel.collectAsState(MainActivityState::isPremiumActive)
    // This is collected from the view model's state, so adding, editing or deleting an entry there
    // recomposes the list below with the new contents.
    val vpnCustomDnsList =
        blockerPageViewModel.collectAsState(BlockerPageState::vpnCustomDnsList)

    val selectedSettingItem = remember(5) { mutableStateOf(SettingPageItemModel()) }
    // Drives the add/edit overlay. The floating button stores an item with key "new", and the edit
    // icon stores the tapped entry itself. The Crossfade below shows the overlay only while the
    // held item's key is non-empty.
    val showAddVpnDnsPage = remember(6) { mutableStateOf(VpnCustomDnsItemModel()) }


    //*********************************** Side Effects *******************************************/
    //*********************************** Side Effects *******************************************/
    //*********************************** Side Effects *******************************************/
    BackHandler {
        // This handler has no enabled flag, so it takes every back press while the page is
        // composed. It does the same as the title bar's back action: it logs "back" and replaces
        // showPage with a fresh default model.
        AmplitudeEventsUtil.amplitudeEventVpnCustomDnsDisplayPage("back")
        showPage.value = SettingPageItemModel()
    }
    //*********************************** Side Effects *******************************************/
    //*********************************** Side Effects *******************************************/
    //*********************************** Side Effects *******************************************/

    Box(modifier = Modifier
        .fillMaxSize()
        .clickable { }) {
        // The empty clickable on the enclosing full-size Box consumes taps anywhere on the page,
        // so they do not pass to content composed behind it. This Column paints the page's own
        // nopoxBG background over that area.
        Column(
            Modifier
                .background(nopoxBG)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The trailing lambda is the title bar's back action, and it mirrors the BackHandler
            // above.
            PageTitleWhereAboutMessageShow(
                title = stringResource(id = R.string.custom_dns_filter),
            ) {
                AmplitudeEventsUtil.amplitudeEventVpnCustomDnsDisplayPage("back")
                showPage.value = SettingPageItemModel()
            }
            // Sections are built in a fixed order: divider, "DNS list" heading, then either the
            // empty message or one row per entry, then a divider, the description heading and its
            // text.
            LazyColumn(modifier = Modifier.fillMaxWidth(), content = {
                item {
                    DividerComposable()
                }
                item {
                    HeadingTitle(
                        modifier = Modifier,
                        text = stringResource(id = R.string.dns_list),
                        textSize = 18
                    )
                }
                if (vpnCustomDnsList.value.isEmpty()) {
                    // When the collected list is empty, this single message item takes the place
                    // of the rows, so the heading never stands over an empty gap.
                    item {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = DisplayUnitConverterCompose.getDP(
                                        24
                                    ).dp
                                )
                                .padding(
                                    top = DisplayUnitConverterCompose.getDP(
                                        8
                                    ).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(
                                        0
                                    ).dp
                                ), verticalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                text = stringResource(id = R.string.custom_dns_setting_empty_message),
                                style = nopoXTypography.h5.copy(
                                    fontSize = DisplayUnitConverterCompose.getSP(
                                        18
                                    ).sp,
                                    fontWeight = FontWeight.Bold,
                                ),
                                lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                                color = colorResource(id = R.color.emptyMessageText)
                            )
                        }
                    }
                } else {
                    // One VpnCustomDnsItemView per entry, in list order. No item key is passed, so
                    // LazyColumn identifies the rows by position. Each row gets the shared toast,
                    // showPage and showAddVpnDnsPage states so it can act on the page directly.
                    items(vpnCustomDnsList.value) { item ->
                        VpnCustomDnsItemView(
                            modifier = Modifier,
                            vpnCustomDnsItemModel = item,
                            blockerPageViewModel = blockerPageViewModel,
                            showPage = showPage,
                            returnItem = returnItem,
                            showAddVpnDnsPage = showAddVpnDnsPage,
                            context = context,
                            toast = toast,
                        )
                    }
                }
                item {
                    // A second divider separates the DNS list from the descriptive section that
                    // follows.
                    DividerComposable()
                }
                item {
                    HeadingTitle(
                        modifier = Modifier,
                        text = stringResource(id = R.string.ad_blockers_description),
                        textSize = 18
                    )
                }
                item {
                    // The description text uses the same 18/22 size and line-height pair as the
                    // empty message, but in white instead of the empty-message colour.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = DisplayUnitConverterCompose.getDP(
                                    24
                                ).dp,
                                vertical = DisplayUnitConverterCompose.getDP(16)
                                    .dp
                            ), verticalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = stringResource(id = R.string.ad_blocker_desc_1),
                            style = nopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(
                                    18
                                ).sp,
                                fontWeight = FontWeight.Bold,
                            ),
                            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                            color = colorResource(id = R.color.white)
                        )
                    }
                }
            })
        }

        // Declared after the Column inside the same Box, so the overlay draws on top of the list.
        // The Crossfade animates between the overlay and nothing whenever the held key changes
        // between empty and non-empty.
        Crossfade(targetState = showAddVpnDnsPage.value.key.isNotEmpty()) { status ->
            if (status)
                // The overlay receives the same MutableState that opened it, so anything it writes
                // to showDialog decides whether it stays shown.
                AddVpnCustomDnsPageContent(
                    showDialog = showAddVpnDnsPage,
                    blockerPageViewModel = blockerPageViewModel,
                )
        }

        // Declared after the Crossfade, so the button stays above both the list and the overlay,
        // pinned to the bottom-end corner of the Box.
        FloatingActionRoundButton(
            modifier = Modifier.align(Alignment.BottomEnd)
        ) {
            AmplitudeEventsUtil.amplitudeEventVpnCustomDnsDisplayPage("add_dns")
            // The key "new" is non-empty, so this assignment alone switches the overlay on; all
            // other fields of the item keep their defaults.
            showAddVpnDnsPage.value = VpnCustomDnsItemModel(key = "new")
        }

        // Declared last in the Box, so the snackbar draws above everything else on the page.
        ShowSnackbar(
            message = toast
        )

    }

}

/**
 * Draws one entry as a radio indicator followed by a card holding the entry's key and an edit
 * icon. The entry marked isSelected is locked: long-press and edit both write the error string
 * into toast instead of acting, and a plain tap on it does nothing at all.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun VpnCustomDnsItemView(
    modifier: Modifier,
    vpnCustomDnsItemModel: VpnCustomDnsItemModel,
    blockerPageViewModel: BlockerPageViewModel,
    showPage: MutableState<SettingPageItemModel>,
    returnItem: (SettingPageItemModel) -> Unit,
    showAddVpnDnsPage: MutableState<VpnCustomDnsItemModel>,
    context: Context,
    toast: MutableState<String>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onLongClick = {
                    AmplitudeEventsUtil.amplitudeEventVpnCustomDnsDisplayPage("delete_dns")
                    // The DNS currently in use can't be deleted
                    if (vpnCustomDnsItemModel.isSelected) {
                        // The "delete_dns" event above is logged before this check, so it is
                        // recorded even when the delete is refused.
                        toast.value = context.getString(R.string.active_dns_edit_delete_error)
                    } else {
                        // The entry is removed by key through the view model. The page sees the
                        // change only through the collected vpnCustomDnsList.
                        blockerPageViewModel.deleteCustomDns(vpnCustomDnsItemModel.key)
                    }
                },
                onClick = {
                    if (!vpnCustomDnsItemModel.isSelected) {
                        AmplitudeEventsUtil.amplitudeEventVpnCustomDnsDisplayPage("select_dns")
                        returnItem(
                            showPage.value.copy(
                                customMessage = vpnCustomDnsItemModel.firstDns + "," + vpnCustomDnsItemModel.secondDns,
                                numberValue = VpnConnectionTypeIdentifiers.CUSTOM.value
                            )
                        )
                        // This reset must come after the copy above, because the copy reads
                        // showPage.value. Resetting first would hand returnItem a default model
                        // carrying only the two new fields.
                        showPage.value = SettingPageItemModel()
                    }
                }
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
        // onClick is null, so the radio button only shows the state. Taps are handled by the row's
        // combinedClickable, where a tap on an already selected entry is ignored.
        RadioButton(
            selected = vpnCustomDnsItemModel.isSelected,
            onClick = null,
            modifier = Modifier.padding(
                horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp
            ),
            colors = RadioButtonDefaults.colors(
                selectedColor = accentColor,
                unselectedColor = colorResource(id = R.color.dialog_choose_icon_color),
                disabledColor = Color.Gray
            )
        )
        // weight(1f) lets the card take all the row width left after the spacer and the radio
        // button.
        Card(
            modifier = modifier
                .weight(1f)
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                    vertical = DisplayUnitConverterCompose.getDP(8).dp
                ),
            shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp),
            backgroundColor = colorResource(id = R.color.premium_feature_card_card)
        ) {
            // IntrinsicSize.Min gives the inner row the smallest height its children need, and the
            // name text and icon are centred vertically within it.
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .padding(
                        horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                        vertical = DisplayUnitConverterCompose.getDP(16).dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The key is shown as the entry's name. weight(1f) lets it fill the space left in
                // the card, which pushes the edit icon to the end.
                Text(
                    text = vpnCustomDnsItemModel.key,
                    modifier = modifier.weight(1f),
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                        fontWeight = FontWeight.Bold
                    ),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    color = colorResource(id = R.color.white)
                )
                Box(
                    modifier = Modifier.padding(
                        start = DisplayUnitConverterCompose.getDP(8).dp,
                        top = DisplayUnitConverterCompose.getDP(0).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp
                    )
                ) {
                    // The icon has its own clickable, so a tap on it is handled here rather than
                    // by the row's tap and long-press handlers.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_edit),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(DisplayUnitConverterCompose.getDP(0).dp)
                            .size(DisplayUnitConverterCompose.getDP(26).dp)
                            .clickable {
                                // The DNS currently in use can't be edited
                                if (vpnCustomDnsItemModel.isSelected) {
                                    toast.value =
                                        context.getString(R.string.active_dns_edit_delete_error)
                                } else {
                                    AmplitudeEventsUtil.amplitudeEventVpnCustomDnsDisplayPage("edit_dns")
                                    // Storing the entry itself opens the overlay on that entry
                                    // whenever its key is non-empty, which is the same condition
                                    // the floating button's "new" key meets.
                                    showAddVpnDnsPage.value = vpnCustomDnsItemModel
                                }
                            },
                        tint = colorResource(id = R.color.focus_time_unselect_text)
                    )
                }
            }
        }
    }
}

/**
 * A thin full-width line between the sections of the list.
 */
@Composable
private fun DividerComposable() {
    // Padding is 8 units above and below and none at the sides, so the divider spans the full
    // width of the list.
    ProfilePageDivider(
        modifier = Modifier.padding(
            start = DisplayUnitConverterCompose.getDP(0).dp,
            top = DisplayUnitConverterCompose.getDP(8).dp,
            end = DisplayUnitConverterCompose.getDP(0).dp,
            bottom = DisplayUnitConverterCompose.getDP(8).dp
        )
    )
}

/**
 * Section heading of the list, in the accent colour; textSize is scaled by getSP.
 */
@Composable
private fun HeadingTitle(
    modifier: Modifier,
    text: String,
    textSize: Int
) {
    // The line height is derived from textSize plus 4 before scaling. For example, the 18 passed
    // by the page gives getSP(22) for the line height and getSP(18) for the font size, the same
    // pair the page's other texts use.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp
            ),
        color = accentColor,
        lineHeight = DisplayUnitConverterCompose.getSP(textSize + 4).sp,
        style = nopoXTypography.body1.copy(
            fontSize = DisplayUnitConverterCompose.getSP(textSize).sp,
            fontWeight = FontWeight.Bold
        )
    )
}

/*
 * Builds the app's main screen. AppLandingPage reads the selected bottom-nav screen from the view
 * model's state and passes it to two places: a body that crossfades in the matching page, and a
 * bottom bar that highlights the matching item. Tapping a bar item logs an analytics event and
 * asks the view model to change the selection, which flows back through collectAsState and
 * recomposes both parts. One MutableState<String> is shared between a one-time update check and
 * the bottom bar's snackbar, and the snackbar's action matches its text against the same string
 * resource the check writes.
 */
package com.selritro.nopox.features.mainActivityPage.components

import android.app.Activity
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.InAppUpdateUtils
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.components.BlockerPageHome
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.mainActivityPage.repository.MainPageDataProvider
import com.selritro.nopox.features.mainActivityPage.repository.MainPageScreen
import com.selritro.nopox.features.premiumPage.components.NopoXPremiumScreen
import com.selritro.nopox.features.profilePage.components.ProfilePageContent
import com.selritro.nopox.features.streakPage.components.StreakPageContent
import com.selritro.nopox.theme.bottom_nav_divider
import com.selritro.nopox.theme.nopoxBG

/**
 * Main App Content
 */
@Composable
fun AppLandingPage(
    isPremiumActive: Boolean,
    mainActivityViewModel: MainActivityViewModel,
    activity: Activity,
) {

    // The item list depends only on isPremiumActive and is rebuilt on every recomposition of this
    // function rather than remembered.
    val navItemList = MainPageDataProvider.bottomNavItems(
        isPremiumActive
    )
    // Collecting with a property selector subscribes to just selectedBottomNav, so this function
    // recomposes when that field changes, and both the bar and the body get the new value.
    val selectedBottomNav by mainActivityViewModel.collectAsState(MainActivityState::selectedBottomNav)

    // The text is kept across recompositions by remember. It starts empty and is written only by
    // the update callback below, while ShowSnackbar reads it through the state passed to the
    // bottom bar.
    val toast = remember { mutableStateOf("") }

    // Keyed on Unit, the effect runs once when AppLandingPage enters composition and not on later
    // recompositions. It runs again only if the composable leaves and re-enters composition.
    LaunchedEffect(key1 = Unit) {
        // The callback stores the exact string that the snackbar's onClick later compares against,
        // so changing the resource used here without changing it there would stop the update flow
        // from launching.
        InAppUpdateUtils.checkUpdate(activity) {
            toast.value = activity.getString(R.string.app_update_version_available)
        }
    }

    Scaffold(
        bottomBar = {
            NopoXBottomNavigation(
                screen = selectedBottomNav,
                list = navItemList,
                model = mainActivityViewModel,
                state = toast,
                activity = activity,
            )
        },
        backgroundColor = nopoxBG,
        content = { paddingValues ->
            Box(
                modifier = Modifier.padding(paddingValues)
            ) {
                // The body receives only the selected screen. Navigation happens through the
                // bottom bar and the view model, not from inside the pages.
                NopoXBodyContent(
                    screen = selectedBottomNav
                )
            }
        }
    )

}


/**
 * Stacks four Crossfades in one full-size Box, each driven by a Boolean of whether its screen is
 * selected. On a switch, the old page fades out while the new one fades in over the same area. A
 * MainPageScreen value outside these four shows no page.
 */
@Composable
private fun NopoXBodyContent(
    screen: MainPageScreen,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // When the target turns false, Crossfade fades out the previous true content while the
        // false branch draws nothing, so the page disappears with an animation instead of at once.
        Crossfade(
            targetState = screen == MainPageScreen.NopoX,
        ) { isSelected ->
            if (isSelected) BlockerPageHome()
        }

        Crossfade(
            targetState = screen == MainPageScreen.Streak,
        ) { isSelected ->
            if (isSelected) StreakPageContent()
        }

        Crossfade(
            targetState = screen == MainPageScreen.Profile,
        ) { isSelected -> if (isSelected) ProfilePageContent() }

        Crossfade(
            targetState = screen == MainPageScreen.Premium,
        ) { isSelected -> if (isSelected) NopoXPremiumScreen() }
    }
}

@Composable
private fun NopoXBottomNavigation(
    screen: MainPageScreen,
    list: ArrayList<MainPageScreen>,
    model: MainActivityViewModel,
    state: MutableState<String>,
    activity: Activity,
) {
    // Stacks the snackbar area on top, then a one-unit divider, then the row of nav items, all at
    // full width.
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {

        //notifications
        Box(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            //show in-app update snackbar
            ShowSnackbar(
                message = state,
                icon = R.drawable.ic_star_shine,
                actionLabel = stringResource(id = R.string.update),
                onClick = {
                    if (it == activity.getString(R.string.app_update_version_available)) {
                        //open in app updater dialogue
                        InAppUpdateUtils.launchGoogleInAppUpdateFlow(activity)
                    }
                }
            )
        }

        // divider
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .background(bottom_nav_divider)
                .height(DisplayUnitConverterCompose.getDP(1).dp),
        )

        // Every child is given weight 1f, so the items share the row's width equally whatever
        // their label length.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            list.forEach { item ->

                val rememberRipple = ripple(
                    bounded = true,
                    color = colorResource(
                        id = R.color.bottom_nav_inactive
                    ),
                )

                // On a tap, an event named "nav_" plus the lowercased route is logged, so a route
                // "Profile" would be logged as "nav_profile". The view model is then asked to
                // select the item. The highlight changes only after the new state comes back
                // through collectAsState.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            indication = rememberRipple,
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = {
                                //amplitude event
                                AmplitudeEventsUtil.amplitudeEventMainAppContentPage(
                                    "nav_" + item.route.lowercase(),
                                )
                                //set selected bottom nav item
                                model.setStateBottomNavItem(item)
                            },
                        )
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                            vertical = DisplayUnitConverterCompose.getDP(8).dp
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The when branch item compares with equals, so only the entry equal to the
                    // selected screen gets the active color, and every other entry falls to
                    // inactive.
                    val color = when (screen) {
                        item -> {
                            colorResource(
                                id = R.color.bottom_nav_active
                            )
                        }
                        else -> {
                            colorResource(
                                id = R.color.bottom_nav_inactive
                            )
                        }
                    }
                    // The icon has no content description. The Text label below it carries the
                    // item's readable name.
                    Icon(
                        painterResource(id = item.icon),
                        contentDescription = null,
                        modifier = Modifier
                            .size(DisplayUnitConverterCompose.getDP(28).dp),
                        tint = color
                    )
                    Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(4).dp))
                    // The label repeats the icon's active/inactive rule in its own when, so both
                    // must be changed together to keep icon and text in the same color. One line
                    // with an ellipsis keeps long labels inside the item's equal share of width.
                    Text(
                        text = stringResource(id = item.resourceId),
                        color = colorResource(
                            id = when (screen) {
                                item -> R.color.bottom_nav_active
                                else -> R.color.bottom_nav_inactive
                            },
                        ),
                        fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

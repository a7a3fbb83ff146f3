/*
 * Collects the lazy-list item bodies used to build a streak page: full-width spacers,
 * ProfilePageDivider rows with set padding, and a NoHistoryPageHome empty-state message. Each is a
 * composable lambda with a LazyItemScope receiver, which is the shape LazyListScope.item takes as
 * content. Each is held as a val of a singleton object, so the same lambda instance is reused on
 * every composition. Every size passes through DisplayUnitConverterCompose.getDP before it is used
 * as dp.
 */
package com.selritro.nopox.features.streakPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.selritro.nopox.R
import com.selritro.nopox.commons.NoHistoryPageHome
import com.selritro.nopox.commons.components.ProfilePageDivider
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

internal object StreakPageContentLambdas {
    /**
     * Passes 8 to getDP. secondSmallSpacer and thirdSmallSpacer build the same spacer separately,
     * so changing one of them does not change the others.
     */
    internal val smallSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(DisplayUnitConverterCompose.getDP(8).dp),
        )
    }

    /**
     * Passes 0 to getDP for all four padding sides. The other two dividers differ from this one
     * only in their top and bottom values.
     */
    internal val plainDivider: @Composable LazyItemScope.() -> Unit = {
        ProfilePageDivider(
            modifier =
                Modifier.padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(0).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(0).dp,
                ),
        )
    }

    /**
     * Passes 16 to getDP, twice the input used by the small spacers.
     */
    internal val mediumSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier =
                Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(16).dp),
        )
    }

    internal val secondSmallSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(DisplayUnitConverterCompose.getDP(8).dp),
        )
    }

    /**
     * Top 20 and bottom 8 leave more space above the divider than below it. dividerWithSmallTopGap
     * uses 10 on top instead.
     */
    internal val dividerWithLargeTopGap: @Composable LazyItemScope.() -> Unit = {
        ProfilePageDivider(
            modifier =
                Modifier.padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(20).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(8).dp,
                ),
        )
    }

    /**
     * stringResource is composable, so the text is looked up each time the item composes, not when
     * the object is created.
     */
    internal val historyEmptyMessage: @Composable LazyItemScope.() -> Unit = {
        NoHistoryPageHome(
            message = stringResource(id = R.string.streak_page_no_data_message),
        )
    }

    internal val dividerWithSmallTopGap: @Composable LazyItemScope.() -> Unit = {
        ProfilePageDivider(
            modifier =
                Modifier.padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(10).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(8).dp,
                ),
        )
    }

    internal val thirdSmallSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier =
                Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(8).dp),
        )
    }

    /**
     * Same content as historyEmptyMessage. Both must be changed together if the empty-state message should
     * look the same everywhere.
     */
    internal val achievementsEmptyMessage: @Composable LazyItemScope.() -> Unit = {
        NoHistoryPageHome(
            message = stringResource(id = R.string.streak_page_no_data_message),
        )
    }

    /**
     * Uses the same getDP(150) input as listBottomSpacer, but sets only the height and fills the
     * width.
     */
    internal val tallSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier =
                Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(150).dp),
        )
    }
}

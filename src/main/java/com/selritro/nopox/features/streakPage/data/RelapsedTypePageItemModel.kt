package com.selritro.nopox.features.streakPage.data

import androidx.annotation.DrawableRes
import com.selritro.nopox.features.streakPage.identifiers.RelapsedTypePageItemIdentifiers

/**
 * One entry of the relapse dialog: a section header or a time / type option. An empty title means
 * no option is chosen.
 */
data class RelapsedTypePageItemModel(
    val title: String = "",
    val identifier: RelapsedTypePageItemIdentifiers = RelapsedTypePageItemIdentifiers.SECTION_RELAPSED_TIME,
    val desiredOptionChosen: Boolean = false,
    val showEditButton: Boolean = false,
    val showCards: Boolean = false,
    val isShow: Boolean = true,
    val isJointCardTop: Boolean = false,
    val isJointCardMid: Boolean = false,
    val isJointCardEnd: Boolean = false,
    val isRightInfo: Boolean = false,
    @DrawableRes val featureIcon: Int = 0,
    val message: String = "",
)

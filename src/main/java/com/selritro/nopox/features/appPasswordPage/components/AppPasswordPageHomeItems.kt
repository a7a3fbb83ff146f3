package com.selritro.nopox.features.appPasswordPage.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.theme.nopoXTypography

/**
 * Holds fixed item content for a lazy list; each value is a lambda that captures nothing, created
 * once with the object, so every use shares one instance. Callers refer to these values by their
 * names, so swapping two of them changes which item appears where, even between
 * items with the same content: the 16-unit and 8-unit spacers each exist twice. All sizes go
 * through DisplayUnitConverterCompose before becoming dp or sp. The logo has a null content
 * description, so accessibility services treat it as decorative. The title text is always white,
 * whatever the theme. The email line is read on each composition; with no signed-in user, or no
 * email on the user, it shows an empty string.
 */
object AppPasswordPageHomeItems {
    
    // topSpacer: Top spacer
    internal val topSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(16).dp)
        )
    }
    
    // appLogo: App logo
    internal val appLogo: @Composable LazyItemScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.ic_nopox),
            contentDescription = null,
            modifier = Modifier.size(DisplayUnitConverterCompose.getDP(50).dp)
        )
    }
    
    // enterPinTitle: Main instruction text
    internal val enterPinTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.enter_nopox_pin),
            style = nopoXTypography.h5.copy(
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                fontSize = DisplayUnitConverterCompose.getSP(24).sp
            ),
            color = Color.White,
            modifier = Modifier
        )
    }
    
    // userEmail: User email text
    internal val userEmail: @Composable LazyItemScope.() -> Unit = {
        Text(
            modifier = Modifier,
            text = FirebaseInstanceUtil.firebaseUser()?.email ?: "",
            style = nopoXTypography.body1.copy(
                fontWeight = FontWeight.Medium,
                fontSize = DisplayUnitConverterCompose.getSP(15).sp
            ),
            color = colorResource(R.color.sub_title_text_color),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp
        )
    }
    
    // emailBottomSpacer: Larger spacer
    internal val emailBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(28).dp)
        )
    }
    
    // continueButtonTopSpacer: Small spacer
    internal val continueButtonTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(8).dp)
        )
    }
    
    // wrongPasswordTopSpacer: Medium spacer
    internal val wrongPasswordTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(24).dp)
        )
    }
    
    // forgotPinTopSpacer: Medium spacer
    internal val forgotPinTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(16).dp)
        )
    }
    
    // forgotMailSentTopSpacer: Small spacer
    internal val forgotMailSentTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(8).dp)
        )
    }
    
    // bottomSpacer: Large spacer
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(100).dp)
        )
    }
}

/*
 * Holds three lazy-list item bodies for the detected apps page: two sample app rows with fixed
 * names and click handlers that do nothing, and a spacer at the end. Each body is built by
 * composableLambdaInstance when the object is first accessed, and is kept in a var so it can be
 * reused.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

// Lazy list item contents of the detected apps page, created once and shared.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$BlockWhiteListDetectedAppsPageContentKt` {
    /**
     * The integer is passed as the lambda's key and false as its tracked flag. The cast exposes
     * the lambda as a function of item scope, Composer and Int, which is the shape lazy list item
     * content takes.
     */
    internal var lambda_1 = composableLambdaInstance(131108045, false, @Composable { _: LazyItemScope ->
        AppItemPreview(
            appName = "Instagram",
            onClick = {},
        )
    }) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * This has the same shape as lambda_1; only the displayed app name differs.
     */
    internal var lambda_2 = composableLambdaInstance(-719652782, false, @Composable { _: LazyItemScope ->
        AppItemPreview(
            appName = "Facebook",
            onClick = {},
        )
    }) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * This spacer fills the full width. Its height is 100 passed through
     * DisplayUnitConverterCompose.getDP before becoming dp, so the final height depends on that
     * converter.
     */
    internal var lambda_3 = composableLambdaInstance(-1608471562, false, @Composable { _: LazyItemScope ->
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    DisplayUnitConverterCompose.getDP(100).dp,
                ),
        )
    }) as Function3<LazyItemScope, Composer, Int, Unit>
}

/*
 * Supplies two full-width spacer items for the blocker home list that differ only in height: 8 and
 * 100, each run through DisplayUnitConverterCompose.getDP and then turned into dp. The
 * LazyItemScope argument is ignored, so either spacer can be placed as any item.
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

// Spacer items of the blocker home list, created once and shared.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$BlockerPageHomeKt` {
    /**
     * This is the smaller gap. The result of getDP(8) becomes dp, so the real height follows
     * whatever scaling the converter applies.
     */
    internal var lambda_1 = composableLambdaInstance(858574159, false, @Composable { _: LazyItemScope ->
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    DisplayUnitConverterCompose.getDP(8).dp,
                ),
        )
    }) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * This is the larger spacer, using getDP(100). These are vars, so reassigning one changes what
     * every later use of it renders.
     */
    internal var lambda_2 = composableLambdaInstance(920661048, false, @Composable { _: LazyItemScope ->
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    DisplayUnitConverterCompose.getDP(100).dp,
                ),
        )
    }) as Function3<LazyItemScope, Composer, Int, Unit>
}

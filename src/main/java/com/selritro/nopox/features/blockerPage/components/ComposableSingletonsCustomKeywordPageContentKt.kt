/*
 * Provides six item bodies for the custom keyword list: a spacer of height getDP(0), three section
 * headings, an empty-list message and a divider. The headings and the message read their text from
 * string resources at composition time, so they follow the current locale. Each body ignores its
 * LazyItemScope, and each is cast to the three-argument function type that lazy list items take.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selritro.nopox.R
import com.selritro.nopox.commons.NoHistoryPageHome
import com.selritro.nopox.commons.components.ProfilePageDivider
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

// Static items of the custom keyword list, created once and shared.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$CustomKeywordPageContentKt` {
    /**
     * The height passed is getDP(0). The spacer still fills the width, so it takes up an item slot
     * with whatever height the converter returns for zero.
     */
    internal var lambda_1 = composableLambdaInstance(1597734000, false, @Composable { _: LazyItemScope ->
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    DisplayUnitConverterCompose.getDP(0).dp,
                ),
        )
    }) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * stringResource is called inside the lambda, so the text is resolved on each composition
     * rather than when the object is created. The next two headings work the same way with other
     * resources.
     */
    internal var lambda_2 = composableLambdaInstance(-1614634457, false, @Composable { _: LazyItemScope ->
        SectionText(stringResource(id = R.string.bulk_import))
    }) as Function3<LazyItemScope, Composer, Int, Unit>

    internal var lambda_3 = composableLambdaInstance(1505408297, false, @Composable { _: LazyItemScope ->
        SectionText(stringResource(id = R.string.export_keyword))
    }) as Function3<LazyItemScope, Composer, Int, Unit>

    internal var lambda_4 = composableLambdaInstance(330483755, false, @Composable { _: LazyItemScope ->
        SectionText(stringResource(id = R.string.keywords))
    }) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * Nothing here checks whether the keyword list is empty, so whether this message appears is
     * decided by the caller.
     */
    internal var lambda_5 = composableLambdaInstance(1014054210, false, @Composable { _: LazyItemScope ->
        NoHistoryPageHome(
            stringResource(R.string.keyword_page_empty_list_message),
        )
    }) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * The divider is padded on top by getDP(24). The other three sides use getDP(0), so the
     * converter's result for zero decides them.
     */
    internal var lambda_6 = composableLambdaInstance(-1431903058, false, @Composable { _: LazyItemScope ->
        ProfilePageDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(24).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(0).dp,
                ),
        )
    }) as Function3<LazyItemScope, Composer, Int, Unit>
}

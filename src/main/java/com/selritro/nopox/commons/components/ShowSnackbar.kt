/*
 * Drives a snackbar from a shared MutableState<String>. Writing a non-empty text shows that text,
 * and the effect clears the state when the snackbar ends. That state is the only link between
 * caller and snackbar: a caller shows a message by writing it, with no other call.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.accentColor
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography

/**
 * Shows message.value in a snackbar whenever it is set to a non-empty text, and sets it back to ""
 * once the snackbar is gone; onActionDismissed then gets the text that was shown. With an
 * actionLabel, tapping the action calls onClick with the shown text. The snackbar floats over the
 * layout the call sits in, placed by alignment, and takes no room in it.
 */
@Composable
fun ShowSnackbar(
    message: MutableState<String>,
    alignment: Alignment = Alignment.BottomCenter,
    icon: Int? = null,
    actionLabel: String? = null,
    onClick: ((String) -> Unit)? = null,
    onActionDismissed: ((String) -> Unit)? = null,
) {
    // The host state is remembered, so a snackbar that is showing outlives recomposition.
    val hostState = remember { SnackbarHostState() }
    val shown = message.value
    // The effect is keyed on the text. Writing a different text cancels the running effect, which
    // dismisses its snackbar, and starts a new one. Writing the same text again changes nothing,
    // because the key is unchanged.
    LaunchedEffect(shown) {
        if (shown.isEmpty()) return@LaunchedEffect
        // showSnackbar suspends until the snackbar times out or its action is tapped. With no
        // action label it is Short; with a label it is Long, leaving time to tap.
        val result = hostState.showSnackbar(
            shown, actionLabel,
            if (actionLabel == null) SnackbarDuration.Short else SnackbarDuration.Long
        )
        // onClick runs before the state is cleared, and it gets the text that was shown.
        if (result == SnackbarResult.ActionPerformed) onClick?.invoke(shown)
        // Clearing sets the key back to "". That restarts the effect into its early return and
        // removes the Popup below, and it lets the same text be shown again later.
        message.value = ""
        // This runs after either outcome, a timeout or a tapped action.
        onActionDismissed?.invoke(shown)
    }
    // With no message, nothing is composed, not even the Popup, so an idle snackbar opens no
    // window.
    if (shown.isEmpty()) return
    Popup(alignment = alignment) {
        // SnackbarHost draws only the snackbar that is showing, so the popup is empty between
        // showings.
        SnackbarHost(hostState) { data ->
            Snackbar(
                modifier = Modifier.padding(DisplayUnitConverterCompose.getDP(16).dp),
                backgroundColor = dialogBackground,
                contentColor = Color.White,
                action = data.actionLabel?.let { label ->
                    {
                        // performAction makes the pending showSnackbar return ActionPerformed,
                        // which leads to onClick above.
                        TextButton(onClick = { data.performAction() }) {
                            Text(text = label, color = accentColor)
                        }
                    }
                },
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (icon != null) {
                        Icon(
                            painter = painterResource(id = icon), contentDescription = null,
                            modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp),
                            tint = accentColor
                        )
                        Spacer(modifier = Modifier.width(DisplayUnitConverterCompose.getDP(8).dp))
                    }
                    // data.message is the same text that the effect passed to showSnackbar.
                    Text(text = data.message, color = Color.White, style = nopoXTypography.body1)
                }
            }
        }
    }
}

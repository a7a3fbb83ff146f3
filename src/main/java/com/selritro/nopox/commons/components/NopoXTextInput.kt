/*
 * A rounded, filled text input built on the Material TextField, with an optional character limit,
 * a show/hide password toggle, focus on first composition and a switch for the copy/paste menu.
 * NopoXTextInput creates the shared state: password visibility, a focus colour resource id, a
 * FocusRequester and the keyboard controller. It draws the container Box and passes all of this to
 * the private TextInputField, either directly or under a provider that replaces the text toolbar.
 * The caller owns the text through enteredText. Each accepted edit is written there and then
 * reported through the optional text callback.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import kotlinx.coroutines.delay

/**
 * Public entry point. Several values such as fontSize, boxRoundRadius and background go through
 * DisplayUnitConverterCompose or resources when they are not supplied. The keyboard controller
 * comes from the composition local and may be null.
 */
@Composable
fun NopoXTextInput(
    hintText: String,
    enteredText: MutableState<TextFieldValue>,
    keyboardType: KeyboardType = KeyboardType.Text,
    fontSize: TextUnit = DisplayUnitConverterCompose.getSP(18).sp,
    textAlign: TextAlign = TextAlign.Center,
    maxChar: Int = 0,
    isMoreSpace: Boolean = false,
    boxRoundRadius: Dp = DisplayUnitConverterCompose.getDP(12).dp,
    background: Color = colorResource(id = R.color.focus_mode_home_tag_bg),
    text: ((String) -> Unit)? = null,
    singleLine: Boolean = false,
    textStyle: TextStyle = TextStyle(),
    isDefaultFocused: Boolean = false,
    isTrailingIconShow: Boolean = false,
    imeAction: ImeAction = ImeAction.Default,
    visualTransformation: VisualTransformation? = null,
    isCopyPasteEnable: Boolean = true,
    onActionDone: (() -> Unit)? = null
) {

    // Starts false, so a field with the trailing icon begins masked until the eye is tapped.
    val showPassword = remember { mutableStateOf(false) }

    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so this runs only when the composable first enters composition. Changing
    // isDefaultFocused afterwards has no effect.
    LaunchedEffect(key1 = Unit) {
        if (isDefaultFocused) {
            focusRequester.requestFocus()
            // The keyboard is asked to show only after focus has been requested and a 100 ms pause
            // has passed.
            delay(100)
            keyboardController?.show()
        }
    }

    // Any exception thrown while this block runs is caught and the result is discarded, so the
    // input is then simply not drawn.
    runCatching {
        // The key is a constant, so this behaves like a plain remember and keeps the colour
        // resource id across recompositions. It starts at the unselected colour.
        val imeBorderColor = remember(2) {
            mutableStateOf(R.color.focus_time_unselect_text)
        }

        // With isMoreSpace the box is at least 150 converted dp tall. Otherwise it only grows to
        // fit the field.
        val modifier = if (isMoreSpace) {
            Modifier.heightIn(min = DisplayUnitConverterCompose.getDP(150).dp)
        }else{
            Modifier.wrapContentHeight()
        }

        // Tall boxes pin the field to the top so that multi-line text starts there, while compact
        // boxes centre it vertically.
        val alignment = if (isMoreSpace){
            Alignment.TopStart
        }else{
            Alignment.CenterStart
        }
        // The background is clipped to the rounded shape before the padding, so the 8 dp
        // horizontal inset sits inside the coloured area.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .background(
                    color = background,
                    shape = RoundedCornerShape(boxRoundRadius)
                )
                .padding(
                    vertical = DisplayUnitConverterCompose.getDP(0).dp,
                    horizontal = DisplayUnitConverterCompose.getDP(8).dp
                ),
            contentAlignment = alignment
        ) {
            // Both branches pass the same arguments. The only difference is whether the toolbar is
            // swapped.
            if (isCopyPasteEnable) {
                TextInputField(
                    hintText, enteredText, keyboardType, fontSize, textAlign,
                    maxChar, isMoreSpace, boxRoundRadius,background, text,
                    singleLine, textStyle, isDefaultFocused, isTrailingIconShow,
                    imeAction, visualTransformation, imeBorderColor, showPassword,
                    focusRequester,
                    keyboardController, onActionDone = onActionDone
                )
            }else{
                // An empty text toolbar hides the copy / paste menu
                CompositionLocalProvider(LocalTextToolbar provides EmptyTextToolbar) {
                    // onActionDone is passed by position here, which lands on the last parameter,
                    // the same one the named argument above fills.
                    TextInputField(
                        hintText, enteredText, keyboardType, fontSize, textAlign,
                        maxChar, isMoreSpace, boxRoundRadius,background, text,
                        singleLine, textStyle, isDefaultFocused, isTrailingIconShow,
                        imeAction, visualTransformation, imeBorderColor, showPassword,
                        focusRequester,
                        keyboardController,onActionDone
                    )
                }
            }
        }
    }
}

/**
 * Renders the actual TextField. Every call passes all the defaulted arguments explicitly, so the
 * defaults here are not used by the shown calls. fontSize styles only the placeholder, and
 * textStyle styles the entered text.
 */
@Composable
private fun TextInputField(
    hintText: String,
    enteredText: MutableState<TextFieldValue>,
    keyboardType: KeyboardType = KeyboardType.Text,
    fontSize: TextUnit = DisplayUnitConverterCompose.getSP(18).sp,
    textAlign: TextAlign = TextAlign.Center,
    maxChar: Int = 0,
    isMoreSpace: Boolean = false,
    boxRoundRadius: Dp = DisplayUnitConverterCompose.getDP(12).dp,
    background: Color = colorResource(id = R.color.focus_mode_home_tag_bg),
    text: ((String) -> Unit)? = null,
    singleLine: Boolean = false,
    textStyle: TextStyle = TextStyle(),
    isDefaultFocused: Boolean = false,
    isTrailingIconShow: Boolean = false,
    imeAction: ImeAction = ImeAction.Default,
    visualTransformation: VisualTransformation? = null,
    imeBorderColor: MutableState<Int>,
    showPassword: MutableState<Boolean>,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    onActionDone: (() -> Unit)? = null
) {

    TextField(
        value = enteredText.value,
        onValueChange = {
            if (maxChar == 0) {
                // A maxChar of 0 means no limit, so every edit is stored.
                enteredText.value = it
            } else {
                // An edit that would exceed the limit is dropped whole, not truncated. With
                // maxChar 5 and "abcd", pasting "xy" gives 6 characters, so the value stays
                // "abcd". The text callback below still fires in that case, with the unchanged
                // text.
                if (it.text.length <= maxChar) {
                    enteredText.value = it
                }
            }
            text?.invoke(enteredText.value.text)
        },
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .onFocusChanged {
                // Only the colour resource id in imeBorderColor changes here. The field's own
                // indicator colours are all transparent.
                if (it.isFocused) {
                    imeBorderColor.value = R.color.accent_color
                } else {
                    imeBorderColor.value = R.color.focus_time_unselect_text
                }
            },
        textStyle = textStyle,
        placeholder = {
            Text(
                text = hintText, modifier = Modifier.fillMaxWidth(),
                color = Color.White, fontSize = fontSize, textAlign = textAlign,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        trailingIcon = if (isTrailingIconShow) {
            {
                // Toggling recomposes the field. The icon and its tint both follow the new state,
                // and without a supplied visualTransformation the masking flips too. A non-null
                // visualTransformation takes precedence, so then the tap only changes the icon.
                IconButton(onClick = { showPassword.value = !showPassword.value }) {
                    Icon(
                        painter = painterResource(
                            id = if (showPassword.value) R.drawable.ic_eye_hide else R.drawable.ic_eye_show
                        ), null,
                        modifier = Modifier.size(DisplayUnitConverterCompose.getDP(26).dp),
                        tint = colorResource(
                            id = if (showPassword.value) R.color.accent_color
                            else R.color.sub_title_text_color
                        )
                    )
                }
            }
        } else {
            // With no icon, showPassword can never become true and the computed transformation
            // below is None. A supplied visualTransformation is then the only way to mask the
            // text.
            null
        },
        visualTransformation = visualTransformation
            ?: (if (!showPassword.value && isTrailingIconShow) PasswordVisualTransformation() else VisualTransformation.None),
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = keyboardType,
            imeAction = imeAction
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                if (onActionDone == null){
                    // With no callback the Done key just hides the keyboard. When onActionDone is
                    // given it runs instead, and the keyboard is left open unless the callback
                    // closes it.
                    keyboardController?.hide()
                }else{
                    onActionDone.invoke()
                }
            }
        ),
        singleLine = singleLine,
        colors = TextFieldDefaults.textFieldColors(
            textColor = Color.White,
            backgroundColor = Color.Transparent,
            cursorColor = Color.White,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent
        )
    )
}

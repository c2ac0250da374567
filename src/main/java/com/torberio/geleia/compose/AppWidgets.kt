/*
 * Supplies the pieces App and its panels draw with: highlighted AnnotatedStrings for URLs, bodies
 * and responses, key-event checks, colours for methods, an image painter that follows the content
 * alpha, and three inputs. Text reaches the fields as TextFieldValues built from these
 * AnnotatedStrings. The fields keep only their cursor or last value locally and report text
 * changes to callbacks, so the caller's value decides what is shown.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ContentAlpha
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torberio.geleia.domains.Method
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.Response
import com.wakaztahir.codeeditor.highlight.highlight
import com.wakaztahir.codeeditor.model.CodeLang

/** Monospace text whose lines are as high as the response panel's carets. */
val codeStyleSource = TextStyle(
    fontFamily = FontFamily.Monospace,
    fontSize = 13.sp,
    lineHeight = 17.sp,
    lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None),
    color = Color(0xFFE0E0E0)
)

/**
 * Styles text with the code editor library's highlighter for lang, e.g. CodeLang.Json for bodies.
 */
fun annotatedStr(text: String, lang: CodeLang): AnnotatedString = highlight(text, lang)

fun annotatedStr(text: String): AnnotatedString = AnnotatedString(text)

/** The status line and headers, or the error of a failed call, then a blank line and the body. */
fun annotatedStr(resp: Response?): AnnotatedString? = resp?.let {
    buildAnnotatedString {
        // Lines in order: the error if any, then the status line, then each header. For example,
        // an HTTP/2 404 with one header gives "HTTP/2 404 Not Found" and then "content-type:
        // text/html"; a failed call gives only its error line.
        append((listOfNotNull(resp.error, resp.statusCode?.let { "${resp.version?.value} ${it.value}" }) + resp.headers).joinToString("\n"))
        // A null body adds nothing, not even the blank line; an empty body still adds the blank
        // line.
        resp.data?.let {
            append("\n\n")
            // Only the first non-blank character decides: "  [1,2]" is highlighted as JSON
            // whatever follows, while "<html>" stays plain.
            append(if (it.trimStart().let { body -> body.startsWith("{") || body.startsWith("[") }) annotatedStr(it, CodeLang.Json) else annotatedStr(it))
        }
    }
}

fun KeyEvent.isReleasedEvent() = type == KeyEventType.KeyUp

/** The extended modifiers (InputEvent.*_DOWN_MASK) of the AWT event behind this one. */
fun KeyEvent.getModifiers() = awtEventOrNull?.modifiersEx ?: 0

/**
 * GET, POST, PUT, PATCH and DELETE have their own colours; HEAD and OPTIONS fall to the grey of
 * else.
 */
fun coloringMethods(method: Method): Color = when (method) {
    Method.GET -> Color(0xFF66BB6A)
    Method.POST -> Color(0xFFFFCA28)
    Method.PUT -> Color(0xFF42A5F5)
    Method.PATCH -> Color(0xFFAB47BC)
    Method.DELETE -> Color(0xFFEF5350)
    else -> Color(0xFFBDBDBD)
}

/** An image of the resources, dimmed like the content of the disabled control that shows it. */
@Composable
fun rememberImagePainter(path: String): Painter {
    val image = painterResource(path)
    // Inside a disabled control this is ContentAlpha.disabled, which the painter applies when
    // drawing.
    val alpha = LocalContentAlpha.current
    // Keyed on image and alpha, so a change in either builds a new painter instead of reusing one
    // with the old alpha.
    return remember(image, alpha) {
        object : Painter() {
            override val intrinsicSize = image.intrinsicSize
            override fun DrawScope.onDraw() = with(image) { draw(size, alpha) }
        }
    }
}

/**
 * A button showing selected opens a menu of items in the set's order; choosing one closes the menu
 * before onItemSelected runs.
 */
@Composable
fun DropDown(
    items: Set<String>,
    selected: String,
    modifier: Modifier = Modifier,
    onItemSelected: (String) -> Unit
) {
    val expanded = remember { mutableStateOf(false) }
    Box(modifier) {
        OutlinedButton(onClick = { expanded.value = true }, modifier = Modifier.fillMaxHeight()) {
            Text(selected, color = MaterialTheme.colors.onSurface)
            Icon(Icons.Default.ArrowDropDown, contentDescription = null)
        }
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            items.forEach {
                DropdownMenuItem(onClick = {
                    expanded.value = false
                    onItemSelected(it)
                }) { Text(it) }
            }
        }
    }
}

/**
 * Small single-line field. The cursor is kept per [key] while the value comes from the caller;
 * Enter calls [enterHandler]; [label] shows while the field is empty.
 */
@Composable
fun CustomTextField(
    key: String,
    value: String,
    modifier: Modifier = Modifier,
    valueChangeHandler: (String) -> Unit,
    enterHandler: () -> Unit = {},
    error: Boolean = false,
    label: String? = null
) {
    // Only the cursor is kept here, reset to the end of value when key changes; TextFieldValue
    // clamps it if value is shorter than the kept position.
    val selection = remember(key) { mutableStateOf(TextRange(value.length)) }
    val colors = MaterialTheme.colors
    // The text always comes from value, so a typed change shows only once the caller passes it
    // back. Cursor moves alone call no handler. Enter on key down is consumed and calls
    // enterHandler.
    BasicTextField(
        value = TextFieldValue(value, selection.value),
        onValueChange = {
            selection.value = it.selection
            if (it.text != value) valueChangeHandler(it.text)
        },
        modifier = modifier
            .border(1.dp, if (error) colors.error else colors.onSurface.copy(alpha = ContentAlpha.disabled), MaterialTheme.shapes.small)
            .onPreviewKeyEvent {
                (it.key == Key.Enter && it.type == KeyEventType.KeyDown).also { enter -> if (enter) enterHandler() }
            },
        singleLine = true,
        textStyle = MaterialTheme.typography.body2.copy(color = colors.onSurface),
        cursorBrush = SolidColor(colors.onSurface),
        decorationBox = { field ->
            Box(Modifier.padding(horizontal = 8.dp), contentAlignment = Alignment.CenterStart) {
                // The label is drawn before the field in the same box, so the caret and text sit
                // over it; it goes as soon as value is not empty.
                if (value.isEmpty() && label != null) {
                    Text(label, Modifier.alpha(ContentAlpha.disabled), style = MaterialTheme.typography.body2)
                }
                field()
            }
        }
    )
}

/** The Data tab: the request's body, highlighted as JSON. */
@Composable
fun RequestData(request: Request, onChangeRequest: (Request) -> Unit) {
    // Keyed on request.id, so switching requests starts from an empty holder. The field is then
    // rebuilt from the new body, highlighted, with the cursor at the start.
    val requestFieldValue = remember(request.id) { mutableStateOf(TextFieldValue()) }
    val data = request.data ?: ""
    // A body changed elsewhere (the request restored from its command) replaces what the field held.
    val shown = requestFieldValue.value.takeIf { it.text == data } ?: TextFieldValue(annotatedStr(data, CodeLang.Json))
    OutlinedTextField(
        value = shown,
        onValueChange = RequestDataFieldChange(request, onChangeRequest, requestFieldValue),
        modifier = Modifier.fillMaxSize().padding(8.dp),
        textStyle = codeStyleSource
    )
}

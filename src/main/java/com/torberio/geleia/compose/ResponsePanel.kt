/*
 * Displays a response body as read-only highlighted text with a line-number gutter, foldable
 * blocks and a find bar. ResponsePanel keeps all state in remembered MutableStates and hands them
 * to the top-level helpers, which change them directly. The shown text comes from filteredJson
 * when it is non-empty (a JsonPath result or a folded copy of the lines), and otherwise from the
 * response or the progress string. Folding, filtering and closing the bar all write filteredJson,
 * so each replaces the others, and clearing it brings back the response. The find bar runs either
 * a plain text search, which moves the selection in ResponseData, or a JsonPath query whose path
 * is saved per request.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.GsonBuilder
import com.jayway.jsonpath.JsonPath
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.Response
import com.torberio.geleia.utils.getProjectPref
import com.torberio.geleia.utils.setProjectPref
import com.wakaztahir.codeeditor.model.CodeLang
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import kotlin.concurrent.thread
import net.minidev.json.parser.JSONParser

/**
 * Read-only view of the annotated response whose selection is driven by the find bar; it also
 * opens the find bar on Meta+F.
 */
@Composable
fun ResponseData(
    annotatedResponse: AnnotatedString,
    findTextSelected: TextRange,
    responseFocusRequester: FocusRequester,
    showFind: () -> Unit
) {
    // Keyed on both inputs, so a new response or a new match replaces the field value and puts the
    // selection on the match; between such changes the user's own caret and selection live in this
    // local state.
    val responseFieldValue = remember(annotatedResponse,findTextSelected) {mutableStateOf( TextFieldValue(annotatedResponse,findTextSelected) )}
    val horizontalScrollState = rememberScrollState()
    // Changes from the field are kept only for their selection: the text is always copied back
    // from annotatedResponse.
    BasicTextField(
        value = responseFieldValue.value,
        onValueChange = { responseFieldValue.value = it.copy(annotatedString = annotatedResponse) },
        modifier = Modifier.fillMaxSize().horizontalScroll(horizontalScrollState).focusRequester(responseFocusRequester).onKeyEvent {
            // Acts on key release, and the modifiers must equal META_DOWN_MASK exactly, so
            // Meta+Shift+F or Ctrl+F do not open the find bar.
            if (it.isReleasedEvent() && it.key.nativeKeyCode == KeyEvent.VK_F) {
                if (it.getModifiers() == InputEvent.META_DOWN_MASK) {
                    showFind()
                }
            }
            // Returning false leaves the event unconsumed, so other key handling still receives
            // it.
            false
        },
        readOnly = true,
        textStyle= codeStyleSource,

        )
}

@Composable
fun ResponsePanel(
    req: Request,
    resp: Response?,
    progress: String,
    responseFocusRequester: FocusRequester
) {

    val showFilterPanel = remember { mutableStateOf(false) }
    // The JsonPath filter starts from the path last saved for this request id, or the root path
    // "$" when none is saved; filterResponse writes it back after a successful query.
    val findPath = remember { mutableStateOf(getProjectPref("request.${req.id}.filter", "$")) }
    val usingFindPath = remember { mutableStateOf(false) }
    val findText = remember { mutableStateOf("") }
    // Zero-based index of the selected match of findText; calcFindText advances it and sets it to
    // -1 after the last match.
    val findNext = remember { mutableStateOf(0) }
    val inputFilterFocusRequester = remember { FocusRequester() }
    val filterFocusRequester = remember { FocusRequester() }
    // Keyed on resp and progress, so a new response or progress update drops any filter or fold
    // result.
    val filteredJson = remember(resp,progress) { mutableStateOf("") }
    val findTextSelected = remember { mutableStateOf(TextRange.Zero) }
    val findError = remember { mutableStateOf(false) }
    // A non-empty filteredJson is shown alone as JSON; otherwise the response is shown, falling
    // back to the progress string when annotatedStr(resp) gives null.
    val annotatedResponse = if (filteredJson.value.isNotEmpty()) {
        annotatedStr(filteredJson.value, CodeLang.Json)
    } else {
        annotatedStr(resp) ?: annotatedStr(progress)
    }

    // The lines that get numbers and fold carets: the filtered or folded text, else the raw
    // response data, else nothing while only progress is shown.
    val dataLines = remember(resp,progress,filteredJson.value) { mutableStateOf( if (filteredJson.value.isNotEmpty()) { filteredJson.value.lines() }
        else
        { if (resp!=null) {resp.data?.lines()?: listOf()} else{ listOf() } }) }

    // Shown lines that are not data lines are treated as a header above the data and get blank
    // gutter rows. Example: 14 shown lines with 10 data lines leave 4 blank rows before number 1.
    val countHeaderLines = annotatedResponse.text.lines().size- dataLines.value.size

    // Keyed on the lines shown, so after a filter or a fold the indices point at the lines folded.
    // There is one entry per data line, null where the line opens no block, which keeps the caret
    // column in step with the numbers; a line that capsuleText folded gets a closed entry.
    val capsules = remember(dataLines.value) { mutableStateOf(dataLines.value.mapIndexed{index,s
        ->when {
            // A line ending in BEGIN_CHAR opens a block whose end line createCurlyCapsule finds;
            // the entry stays null when no end is found.
            s.endsWith(CurlyCapsuled.BEGIN_CHAR) ->
            {  createCurlyCapsule(index,dataLines.value) }
            s.endsWith(SquareCapsuled.BEGIN_CHAR) ->
            {  createSquareCapsule(index,dataLines.value) }
            // A line that was already folded, such as one ending in {...} once its trailing commas
            // are trimmed, gets a closed single-line entry so it shows the unfold caret.
            s.trimEnd(',').endsWith("{...}") || s.trimEnd(',').endsWith("[...]") -> Capsuled(true,index,index)
            else ->{null}
        }  })}

    Column(modifier = Modifier.padding(8.dp)){
        val scrollState = rememberScrollState()
        val caretStyleSource = TextStyle(
            fontSize = 9.sp,
            fontWeight = FontWeight.Thin,
            fontFamily = FontFamily.Monospace,
            lineHeight = 17.sp,
            lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None)
        )
        // Numbers, carets and text share one vertically scrolled row, so they scroll together.
        Row(modifier=Modifier.verticalScroll(scrollState)) {
            Row{
                // Example: 2 header lines and 3 data lines give two empty rows, then 1, 2 and 3,
                // one per row, so number 1 sits beside the first data line.
                buildString{
                    repeat(countHeaderLines){append('\n')}
                    dataLines.value.indices.forEach{append("${it+1}\n")}
                }.also {
                    Text(it, style= codeStyleSource, modifier = Modifier.padding(end = 10.dp).alpha(
                            ContentAlpha.disabled))
                }
                // One caret row per header line, then one per entry of capsules.
                Column(modifier=Modifier.width(18.dp)){
                    0.until(countHeaderLines).forEach() {
                        Text(" ", style = caretStyleSource)
                    }
                    capsules.value.forEach { capsuled ->
                        when {
                            capsuled == null -> Text(
                                " ",
                                style = caretStyleSource
                            )
                            // Folding marks the entry closed and passes it to capsuleText; the new
                            // filteredJson changes dataLines, which rebuilds capsules from the
                            // folded lines.
                            !capsuled.closed -> Text(
                                "▼",
                                style = caretStyleSource, modifier = Modifier.alpha(
                                    ContentAlpha.disabled
                                ).clickable(onClick = {
                                    capsuled.closed=true
                                    capsules.value=ArrayList(capsules.value)
                                    capsuleText(dataLines, filteredJson, capsuled)
                                })
                            )
                            else -> {
                                // Because unfolding clears filteredJson, it also drops every other
                                // fold and any JsonPath result at once.
                                Text(
                                    "►",
                                    style = caretStyleSource, modifier = Modifier.alpha(
                                        ContentAlpha.disabled
                                    ).clickable(onClick = {
                                        capsuled.closed=false
                                        capsules.value=ArrayList(capsules.value)
                                        // Unfolding shows the response's own lines again.
                                        filteredJson.value=""
                                    })
                                )
                            }
                        }
                    }
                }
            }
            Column(modifier=Modifier.padding(end=8.dp)) {
                // The find selection and the Meta+F callback are passed into the text view;
                // showFind here opens the bar in text mode.
                ResponseData(
                    annotatedResponse, findTextSelected.value, responseFocusRequester,
                    showFind = {
                        showFind(
                            usingFindPath,
                            findError,
                            showFilterPanel,
                            findNext,
                            inputFilterFocusRequester
                        )
                    })
            }
        }
    }
    // The find bar and its toggle button exist only when the response has data.
    if(resp?.data!=null)
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp, end = 20.dp),
            horizontalArrangement = Arrangement.End
        ) {
            if (showFilterPanel.value) {
                Surface(
                    shape = MaterialTheme.shapes.small,
                    elevation = 1.dp
                ) {
                    Row(modifier = Modifier.height(40.dp).padding(4.dp)) {
                        // The single field edits findPath or findText depending on the mode, and
                        // its label and value follow usingFindPath.
                        CustomTextField(
                            if(usingFindPath.value)"findPath"else"findText",
                            if(usingFindPath.value)findPath.value else findText.value,
                            modifier = Modifier.width(400.dp)
                                .focusRequester(inputFilterFocusRequester)
                                .onKeyEvent {
                                    // Escape closes the bar, and F3 runs the same submit as Enter,
                                    // which in text mode selects the next match.
                                    if (it.isReleasedEvent()) {
                                        when (it.key) {
                                            Key.Escape -> closeFind(responseFocusRequester, filteredJson, showFilterPanel)
                                            Key.F3 -> submitFind(
                                                filterFocusRequester, inputFilterFocusRequester,
                                                annotatedResponse, usingFindPath, resp, req,
                                                findPath, filteredJson, findError, findNext,
                                                findText, findTextSelected
                                            )
                                        }
                                    }
                                    false
                                },
                            valueChangeHandler = { value ->
                                if (usingFindPath.value) {
                                    // A path is only stored while typing; the query runs on Enter
                                    // or F3.
                                    findPath.value = value
                                } else {
                                    findText.value = value
                                    // Each keystroke restarts the text search at the first match
                                    // (first = true), so the selection follows the typed text.
                                    calcFindText(findNext, findText, findTextSelected, findError, annotatedResponse.text, true)
                                }
                            },
                            enterHandler = {
                                submitFind(
                                    filterFocusRequester, inputFilterFocusRequester,
                                    annotatedResponse, usingFindPath, resp, req,
                                    findPath, filteredJson, findError, findNext,
                                    findText, findTextSelected
                                )
                            },
                            error=findError.value,
                            label=if(usingFindPath.value)"Find json path" else "Find text"
                        )

                        // Toggling the mode clears the text, any filter result and the error flag,
                        // but keeps findPath, so the saved path is still there.
                        IconButton(
                            onClick = {
                                // switches between plain text search and json path filter
                                usingFindPath.value = !usingFindPath.value
                                findText.value = ""
                                filteredJson.value = ""
                                findError.value = false
                                inputFilterFocusRequester.requestFocus()
                            },
                            modifier = Modifier.size(38.dp).focusRequester(filterFocusRequester)
                        ) {
                            Icon(
                                if (usingFindPath.value) Icons.Default.Code else Icons.Default.Search,
                                contentDescription = "Find mode"
                            )
                        }
                        // Read during composition, because a composition local cannot be read
                        // inside the click lambda.
                        val linkHandler = LocalUriHandler.current
                        // The JsonPath link is enabled only in path mode.
                        IconButton(
                            onClick = { linkHandler.openUri("https://github.com/json-path/JsonPath") },
                            modifier = Modifier.size(38.dp), enabled = usingFindPath.value
                        ) {
                            Icon(Icons.Default.Info, contentDescription = "JsonPath")
                        }
                    }
                }
            }
            Spacer(Modifier.width(10.dp))
            IconButton(
                onClick = {
                    if (!showFilterPanel.value) {
                        // The button opens the bar in text mode or, when it is already open,
                        // closes it and clears any filter.
                        showFind(
                            usingFindPath,
                            findError,
                            showFilterPanel,
                            findNext,
                            inputFilterFocusRequester
                        )
                    } else {
                        closeFind(responseFocusRequester,filteredJson,showFilterPanel)
                    }
                },
                modifier = Modifier.size(38.dp)
            ) {
                Icon(
                    if (showFilterPanel.value) Icons.Default.Close else Icons.Default.FilterList,
                    contentDescription = "Filter"
                )
            }
        }
}

fun createCurlyCapsule(start:Int,lines:List<String>):Capsuled?{

    var countSubCapsule= 0
    lines.subList(start,lines.size).forEachIndexed { index, s ->

        if(s.contains(CurlyCapsuled.BEGIN_CHAR))
            countSubCapsule++
        if(s.contains(CurlyCapsuled.END_CHAR)){
            if(countSubCapsule>1){
                countSubCapsule--
            }
            else{
                // The end is an absolute index: start plus the offset inside the sub-list.
                return CurlyCapsuled(false,start,start+index)
            }
        }
    }
    return null
}

/**
 * Same line-count scan as createCurlyCapsule, using SquareCapsuled's characters.
 */
fun createSquareCapsule(start:Int,lines:List<String>):Capsuled?{
    var countSubCapsule= 0
    lines.subList(start,lines.size).forEachIndexed { index, s ->

        if(s.contains(SquareCapsuled.BEGIN_CHAR))
            countSubCapsule++
        if(s.contains(SquareCapsuled.END_CHAR)){
            if(countSubCapsule>1){
                countSubCapsule--
            }
            else{
                return SquareCapsuled(false,start,start+index)
            }
        }
    }
    return null
}

/**
 * Runs findPath as a JsonPath query on the response data and shows the pretty-printed result
 * through filteredJson; does nothing when resp or its data is null.
 */
private fun filterResponse(
    resp: Response?,
    req: Request,
    inputFilterFocusRequester: FocusRequester,
    findPath: MutableState<String>,
    filteredJson: MutableState<String>,
    findError: MutableState<Boolean>
) {
    resp?.data?.let { json ->
        try {
            // json-smart's permissive mode accepts input that strict JSON parsing rejects, and
            // JsonPath reads the parsed tree.
            val document = JSONParser(JSONParser.DEFAULT_PERMISSIVE_MODE).parse(json)
            // Read as Any because the result may be an object, an array or a single value, and
            // Gson prints each of them.
            val result = JsonPath.read<Any>(document, findPath.value)
            filteredJson.value =
                GsonBuilder().setLenient().setPrettyPrinting().create().toJson(result)
            // The path is saved per request only after it succeeds, so a failing path is not
            // restored next time.
            setProjectPref("request.${req.id}.filter", findPath.value)
            findError.value =false
        } catch (ex:Exception){
            // Any failure, such as a bad path or unparsable data, clears the result so the
            // unfiltered response shows, and marks the field as in error.
            filteredJson.value =""
            findError.value =true
        }
        // Focus returns to the input after submitFind moved it to the mode button.
        inputFilterFocusRequester.requestFocus()
    }
}

/**
 * Folds one block into a single line and writes the remaining lines to filteredJson. Example: the
 * lines "x": {, "b": 1, }, and "c": 2 with a capsule of 0..2 become "x": {...}, and "c": 2. It
 * works on the lines currently shown, so a fold inside a JsonPath result keeps that result.
 */
private fun capsuleText(
    dataLines: MutableState<List<String>>,
    filteredJson: MutableState<String>,
    capsuled: Capsuled
) {
    // The begin line without trailing spaces, then ..., then the end line without its indent; this
    // is the shape the capsules builder recognises as already folded.
    val capsuledLine = dataLines.value[capsuled.beginLine].trimEnd()+"..."+dataLines.value[capsuled.endLine].trimStart()

    // The begin line is replaced by the folded line, and the lines after it up to and including
    // endLine are dropped.
    filteredJson.value= dataLines.value.mapIndexed{ index,s->
        if(index==capsuled.beginLine){
            capsuledLine
        }
        else{
            s
        }
    }.filterIndexed{index,s->
        !(index>capsuled.beginLine && index<=capsuled.endLine)
    }.joinToString(System.lineSeparator())
}

/**
 * Selects the (findNext+1)th case-sensitive, non-overlapping match of findText in text. Example:
 * text abab, search ab, findNext 1: the first match is at 0, the search resumes at 2 and finds 2,
 * which gives TextRange(2, 4).
 */
internal fun calcFindText(
    findNext: MutableState<Int>,
    findText: MutableState<String>,
    findTextSelected: MutableState<TextRange>,
    findError: MutableState<Boolean>,
    text:String,
    first: Boolean = false
) {
    // first restarts at the first match; otherwise the counter moves to the next one.
    if (first)
        findNext.value = 0
    else findNext.value++
    try {
        // An empty search clears the selection and leaves the error flag unchanged.
        if(findText.value.isEmpty()){
            findTextSelected.value=TextRange.Zero
            return
        }
        var startIn = 0
        var index = 0
        repeat(findNext.value + 1) {
            // A missing occurrence throws, which ends the loop and goes to the wrap handling
            // below.
            index = if (text.indexOf(findText.value, startIn, false) >= 0) {
                text.indexOf(findText.value, startIn, false)
            } else
                throw IndexOutOfBoundsException(findNext.value + 1)
            // Resuming after the end of the match keeps matches from overlapping.
            startIn = index + findText.value.length
        }
        findTextSelected.value = TextRange(index, index + findText.value.length)
        findError.value = false
    } catch (ex: IndexOutOfBoundsException) {
        // Past the last match the selection clears and the counter goes back before the first
        // match, so the next search selects it. The error flag is raised only when there is no
        // match at all.
        if (findNext.value == 0) findError.value = true
        findNext.value = -1
        findTextSelected.value = TextRange.Zero
    }
}

/**
 * Runs the Enter/F3 action for the current mode.
 */
internal fun submitFind(
    filterFocusRequester: FocusRequester,
    inputFilterFocusRequester: FocusRequester,
    annotatedResponse: AnnotatedString,
    usingFindPath: MutableState<Boolean>,
    resp: Response?,
    req: Request,
    findPath: MutableState<String>,
    filteredJson: MutableState<String>,
    findError: MutableState<Boolean>,
    findNext: MutableState<Int>,
    findText: MutableState<String>,
    findTextSelected: MutableState<TextRange>
) {
    // Focus moves to the mode button first; both branches then ask for it back on the input field,
    // though filterResponse does so only when the response has data.
    filterFocusRequester.requestFocus()
    if (usingFindPath.value)
        filterResponse(
            resp,
            req,
            inputFilterFocusRequester,
            findPath,
            filteredJson,
            findError
        )
    else
        inputFilterFocusRequester.requestFocus()
    // Called with first false, so in text mode each submit moves to the next match; in path mode
    // findText was emptied by the mode toggle and is not edited, so this just clears the
    // selection.
    calcFindText(findNext, findText, findTextSelected,findError, annotatedResponse.text)
}

/**
 * Opens the bar in text search mode with no error and the counter on the first match.
 */
private fun showFind(
    usingFindPath: MutableState<Boolean>,
    findError: MutableState<Boolean>,
    showFilterPanel: MutableState<Boolean>,
    findNext: MutableState<Int>,
    inputFilterFocusRequester: FocusRequester
) {
    usingFindPath.value = false
    findError.value =false
    showFilterPanel.value = true
    findNext.value = 0
    // The field that carries inputFilterFocusRequester is composed only after showFilterPanel
    // turns true, so focus is requested from a background thread after a 100 ms wait.
    thread {
        Thread.sleep(100)
        justTry {
            inputFilterFocusRequester.requestFocus()
        }
    }
}

/**
 * Clearing filteredJson restores the response lines and drops any folds or filter result; focus
 * returns to the response so its Meta+F handler receives keys again.
 */
internal fun closeFind(
    responseFocusRequester: FocusRequester,
    filteredJson:MutableState<String>,
    showFilterPanel: MutableState<Boolean>
) {
    filteredJson.value=""
    showFilterPanel.value = false
    responseFocusRequester.requestFocus()
}

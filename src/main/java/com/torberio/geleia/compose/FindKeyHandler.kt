/*
 * Handles keyboard events for the find panel as a (KeyEvent) -> Boolean callback. On key release,
 * F3 hands all the find state to submitFind, and Escape hands the response focus, the filtered
 * JSON and the panel flag to closeFind. The object keeps no state of its own beyond the references
 * it was built with.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.Response
import java.awt.event.KeyEvent as AwtKeyEvent

class FindKeyHandler(
    private val filterFocusRequester:FocusRequester,
    private val inputFilterFocusRequester:FocusRequester,
    private val annotatedResponse: AnnotatedString,
    private val usingFindPath:MutableState<Boolean>,
    private val resp: Response,
    private val req: Request,
    private val findPath:MutableState<String>,
    private val filteredJson:MutableState<String>,
    private val findError:MutableState<Boolean>,
    private val findNext:MutableState<Int>,
    private val findText:MutableState<String>,
    private val findTextSelected:MutableState<TextRange>,
    private val responseFocusRequester:FocusRequester,
    private val showFilterPanel:MutableState<Boolean>
): (KeyEvent) -> Boolean{
    override fun invoke(event: KeyEvent): Boolean {
        // F3 runs the search again, Escape closes the find panel
        if (event.isReleasedEvent()){
            // Compares the native AWT key code, so matching uses the desktop key constants from
            // java.awt.event.KeyEvent.
            if (event.key.nativeKeyCode == AwtKeyEvent.VK_F3) {
                submitFind(
                    filterFocusRequester,
                    inputFilterFocusRequester,
                    annotatedResponse,
                    usingFindPath,
                    resp,
                    req,
                    findPath,
                    filteredJson,
                    findError,
                    findNext,
                    findText,
                    findTextSelected
                )
            }
            // This is checked separately from F3 rather than with else, but one event carries one
            // key code, so at most one branch runs.
            if (event.key.nativeKeyCode == AwtKeyEvent.VK_ESCAPE) {
                closeFind(responseFocusRequester,filteredJson,showFilterPanel)

            }
        }
        // Always returns false, reporting the event as not consumed even after F3 or Escape was
        // handled, so other key handlers can still receive it.
        return false
    }
}

/*
 * Adapts submitFind to a (String) -> Unit callback, so a text field's submit action starts a
 * search with the same shared state that the F3 path in FindKeyHandler uses. The text argument is
 * ignored, and submitFind receives the findText and findPath state holders instead.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.Response

class FindSubmitHandler(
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
    private val findTextSelected:MutableState<TextRange>
):(String) -> Unit {
    /**
     * The argument list matches FindKeyHandler's call exactly. Changing one call without the other
     * would make the two ways of starting a search behave differently.
     */
    override fun invoke(text: String) {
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
}

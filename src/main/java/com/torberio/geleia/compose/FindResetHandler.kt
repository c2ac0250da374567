/*
 * Flips the find mode, clears the search text, filtered JSON and error flag, then moves focus to
 * the filter input, as a no-argument callback.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class FindResetHandler(
    private val inputFilterFocusRequester:FocusRequester,
    private val usingFindPath:MutableState<Boolean>,
    private val findText:MutableState<String>,
    private val filteredJson:MutableState<String>,
    private val findError:MutableState<Boolean>
):() -> Unit {
    override fun invoke() {
        // This toggles rather than resets, so calling it twice returns to the original mode.
        setUsingFindPath(usingFindPath,!isUsingFindPath(usingFindPath))
        setFindText(findText,"")
        setFilteredJson(filteredJson, "")

        setFindError(findError,false)
        inputFilterFocusRequester.requestFocus()
    }

}

/*
 * Routes each edit of the find input into state. In path mode the text becomes the find path.
 * Otherwise it becomes the search text, and calcFindText runs at once against the plain text of
 * the annotated response.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange

class FindTextChangedHandler(
    private val annotatedResponse: AnnotatedString,
    private val findError:MutableState<Boolean>,
    private val usingFindPath:MutableState<Boolean>,
    private val findPath:MutableState<String>,
    private val findText:MutableState<String>,
    private val findNext:MutableState<Int>,
    private val findTextSelected:MutableState<TextRange>,
): (String) -> Unit {
    override fun invoke(text: String) {
        // Any earlier error flag is cleared on every edit, before either branch runs.
        setFindError(findError,false)
        if (isUsingFindPath(usingFindPath)) {
            setFindPath(findPath,text)

        } else {

            setFindText(findText,text)
            calcFindText(findNext,findText, findTextSelected,findError,annotatedResponse.text,true)
        }
    }

}

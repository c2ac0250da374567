package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.torberio.geleia.domains.Request
import com.wakaztahir.codeeditor.model.CodeLang

/** Regenerates the JSON syntax highlighting of the edited request data and,
 * when the text changed, reports the updated request via [onChangeRequest].
 */
internal class RequestDataFieldChange(
    private val request: Request,
    private val onChangeRequest: (Request) -> Unit,
    private val requestFieldValue: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    /**
     * Highlighting is rebuilt on every call, even when only the cursor or selection moved.
     */
    override fun invoke(newData: TextFieldValue) {
        setRequestFieldValue(
            requestFieldValue,
            newData.copy(annotatedString = annotatedStr(newData.text, CodeLang.Json))
        )
        // Cursor or selection moves update the field but report nothing; only a change of text
        // produces a new request.
        if (request.data != newData.text)
            onChangeRequest(request.copy(data = newData.text))
    }
}

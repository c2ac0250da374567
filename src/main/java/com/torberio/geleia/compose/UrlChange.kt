/*
 * Handles each edit of the URL field: the field state always takes the new value with highlighted
 * text, but the request list changes only when the text differs from the captured request's url.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList
import com.wakaztahir.codeeditor.model.CodeLang

class UrlChange(
    private val request: Request,
    private val url: MutableState<TextFieldValue>,
    private val requests: MutableState<RequestList>,
    private val requestIndex: MutableState<Int>,
): (TextFieldValue) -> Unit {
    override fun invoke(newUrl: TextFieldValue) {
        url.value = newUrl.copy(annotatedString = annotatedStr(newUrl.text, CodeLang.Param))
        // Caret or selection moves keep the text equal to request.url, so they refresh the field
        // without calling appOnChangeRequest.
        if(request.url != newUrl.text) {
            appOnChangeRequest(
                requests=requests,
                requestIndex=requestIndex,
                request = request.copy(newUrl.text)
            )
        }
    }
}

/*
 * Applies an edited query-parameter list: the captured request is copied with the new params, the
 * URL field is refreshed from the resulting url, and the new request goes to appOnChangeRequest.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.utils.KeyStringValue
import com.wakaztahir.codeeditor.model.CodeLang
import java.util.LinkedList

class ParamsChange(
    private val request: Request,
    private val url: MutableState<TextFieldValue>,
    private val requests: MutableState<RequestList>,
    private val requestIndex: MutableState<Int>
): (LinkedList<KeyStringValue>) -> Unit {
    override fun invoke(params: LinkedList<KeyStringValue>) {
        val newRequest = request.copy(params = params)
        // The text comes from newRequest.url, so the displayed URL follows the params;
        // TextFieldValue.copy keeps the current selection and composition while only the
        // highlighted text is replaced.
        url.value = url.value.copy(annotatedString = annotatedStr(newRequest.url, CodeLang.Param))
        appOnChangeRequest(
            requests=requests,
            requestIndex=requestIndex,
            request=newRequest
        )
    }
}

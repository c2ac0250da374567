/*
 * Deleting a request at a given index is packaged as a reusable (Int) -> Unit callback that
 * carries the screen's shared state holders. Callers pass only the index, and invoke hands it to
 * deleteRequest together with the URL focus requester and every captured MutableState.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.domains.Response

/**
 * The fields hold the MutableState objects rather than their values, so each call works with the
 * state as it is at call time, not a snapshot from construction.
 */
class DeleteRequestRef(
    private val requests: MutableState<RequestList>,
    private val urlFocusRequest: FocusRequester,
    private val requestIndex: MutableState<Int>,
    private val url: MutableState<TextFieldValue>,
    private val originalName: MutableState<String>,
    private val editingName: MutableState<Boolean>,
    private val requesting: MutableState<Boolean>,
    private val response: MutableState<Response?>,
    private val responseVisible: MutableState<Boolean>,
    private val requestTabItemsSelected: MutableState<TabRequestItems>,
    private val vars: MutableState<Set<RequestVar>>
): (Int) -> Unit {
    override fun invoke(index: Int) {
        deleteRequest(
            requests=requests,
            urlFocusRequest=urlFocusRequest,
            requestIndex=requestIndex,
            url=url,
            originalName=originalName,
            editingName=editingName,
            requesting=requesting,
            response=response,
            responseVisible=responseVisible,
            requestTabItemsSelected=requestTabItemsSelected,
            vars=vars,
            index=index
        )
    }
}

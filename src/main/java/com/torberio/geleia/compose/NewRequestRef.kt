/*
 * Packages the new-request action as a no-argument callback. It captures the request list, the
 * current index, the URL field, the name-editing flags, the request and response states and the
 * URL focus requester, and forwards them all to newRequest on each call.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.domains.Response

/**
 * The request list comes first and the focus requester second, unlike LoadRequestRef, so callers
 * must match these parameters by position.
 */
internal class NewRequestRef(
    private val requestsState: MutableState<RequestList>,
    private val urlFocusRequest: FocusRequester,
    private val requestIndexState: MutableState<Int>,
    private val urlState: MutableState<TextFieldValue>,
    private val originalNameState: MutableState<String>,
    private val editingNameState: MutableState<Boolean>,
    private val requestingState: MutableState<Boolean>,
    private val responseState: MutableState<Response?>,
    private val responseVisibleState: MutableState<Boolean>,
    private val requestTabItemsSelectedState: MutableState<TabRequestItems>,
) : () -> Unit {
    override fun invoke() {
        // Takes no index, unlike appLoadRequest, and forwards the states in constructor order.
        newRequest(
            requestsState,
            urlFocusRequest,
            requestIndexState,
            urlState,
            originalNameState,
            editingNameState,
            requestingState,
            responseState,
            responseVisibleState,
            requestTabItemsSelectedState
        )
    }
}

package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.domains.Response

/**
 * Function object that loads the request at the given index by passing every captured state to
 * appLoadRequest.
 */
internal class LoadRequestRef(
    private val urlFocusRequest: FocusRequester,
    private val requestsState: MutableState<RequestList>,
    private val requestIndexState: MutableState<Int>,
    private val urlState: MutableState<TextFieldValue>,
    private val originalNameState: MutableState<String>,
    private val editingNameState: MutableState<Boolean>,
    private val requestingState: MutableState<Boolean>,
    private val responseState: MutableState<Response?>,
    private val responseVisibleState: MutableState<Boolean>,
    private val requestTabItemsSelectedState: MutableState<TabRequestItems>,
) : (Int) -> Unit {
    /**
     * The request index goes last, after all the captured states, unlike the other arguments.
     */
    override fun invoke(index: Int) {
        appLoadRequest(
            urlFocusRequest,
            requestsState,
            requestIndexState,
            urlState,
            originalNameState,
            editingNameState,
            requestingState,
            responseState,
            responseVisibleState,
            requestTabItemsSelectedState,
            index
        )
    }
}

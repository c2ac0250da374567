/*
 * Restores a request and reloads it into the editor, both inside one coroutine launched in the
 * supplied scope. The request returned by RequestService.restore goes to appOnChangeRequest with
 * persist set, and appLoadRequest then works on the shared URL, name, requesting, response,
 * visibility and tab states.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.domains.Response
import com.torberio.geleia.services.RequestService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Restores the request through [RequestService] and reloads it into the editor. */
internal class RestoreRequestAction(
    private val scope: CoroutineScope,
    private val request: Request,
    private val requests: MutableState<RequestList>,
    private val requestIndex: MutableState<Int>,
    private val urlFocusRequest: FocusRequester,
    private val url: MutableState<TextFieldValue>,
    private val originalName: MutableState<String>,
    private val editingName: MutableState<Boolean>,
    private val requesting: MutableState<Boolean>,
    private val response: MutableState<Response?>,
    private val responseVisible: MutableState<Boolean>,
    private val requestTabItemsSelected: MutableState<TabRequestItems>,
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, while the restore and reload run later in the launched
        // coroutine.
        scope.launch {
            appOnChangeRequest(requests, requestIndex, RequestService.restore(request), persist = true)
            // This runs only after appOnChangeRequest returns, so it sees the request list as that
            // call left it, and the index is read from requestIndex at that later point.
            appLoadRequest(
                urlFocusRequest, requests, requestIndex,
                url, originalName, editingName, requesting,
                response, responseVisible, requestTabItemsSelected,
                currentRequestIndex(requestIndex), true,
            )
        }
    }
}

/*
 * Saves the edited request and reloads it into the editor in three ordered steps. First it puts
 * the request, with a freshly generated curl command, back into the list at the current index.
 * Then it writes vars and the list to file through RequestService. Finally it loads the request at
 * that same index again.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue

import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.domains.Response
import com.torberio.geleia.services.RequestService

internal suspend fun saveRequestAndLoad(
    request: Request,
    requests: MutableState<RequestList>,
    requestIndex: MutableState<Int>,
    vars: MutableState<Set<RequestVar>>,
    urlFocusRequest: FocusRequester,
    url: MutableState<TextFieldValue>,
    originalName: MutableState<String>,
    editingName: MutableState<Boolean>,
    requesting: MutableState<Boolean>,
    response: MutableState<Response?>,
    responseVisible: MutableState<Boolean>,
    requestTabItemsSelected: MutableState<TabRequestItems>
) {
    appOnChangeRequest(
        requests,
        requestIndex,
        request.copy(
            curl = RequestService.generateCurl(request)
        ),
        true
    )
    // Runs after the list update and reads requests.value only at this point, so the file gets the
    // list as it stands once appOnChangeRequest returns.
    RequestService.saveFileRequests(vars.value, requests.value)
    appLoadRequest(
        urlFocusRequest,
        requests,
        requestIndex,
        url,
        originalName,
        editingName,
        requesting,
        response,
        responseVisible,
        requestTabItemsSelected,
        requestIndex.value,
        false
    )
}

package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.domains.Response
import com.torberio.geleia.services.RequestService
import com.wakaztahir.codeeditor.model.CodeLang

/**
 * Puts [request] in the place of the current one: marked modified, or with the mark cleared when
 * the change is [persist]ed.
 */
internal fun appOnChangeRequest(
    requests: MutableState<RequestList>,
    requestIndex: MutableState<Int>,
    request: Request,
    persist: Boolean = false
) {
    requests.value = RequestList(requests.value.mapIndexed { index, it ->
        if (index == requestIndex.value) request.copy(modified = !persist) else it
    })
}

/**
 * Shows the request at [index] in the editor. [resetResponse] hides the last response and goes
 * back to the first tab, as for a request that was not shown before.
 */
internal fun appLoadRequest(
    urlFocusRequest: FocusRequester,
    requests: MutableState<RequestList>,
    requestIndex: MutableState<Int>,
    url: MutableState<TextFieldValue>,
    originalName: MutableState<String>,
    editingName: MutableState<Boolean>,
    requesting: MutableState<Boolean>,
    response: MutableState<Response?>,
    responseVisible: MutableState<Boolean>,
    requestTabItemsSelected: MutableState<TabRequestItems>,
    index: Int,
    resetResponse: Boolean = true
) {
    val request = requests.value[index]
    requestIndex.value = index
    url.value = TextFieldValue(annotatedStr(request.url, CodeLang.Param))
    originalName.value = request.name
    editingName.value = false
    if (resetResponse) {
        requesting.value = false
        response.value = null
        responseVisible.value = false
        requestTabItemsSelected.value = TabRequestItems.QUERY_PARAMS
    }
    justTry { urlFocusRequest.requestFocus() }
}

/** Adds [request], a new empty one unless an imported one is given, at the end and loads it. */
internal fun newRequest(
    requests: MutableState<RequestList>,
    urlFocusRequest: FocusRequester,
    requestIndex: MutableState<Int>,
    url: MutableState<TextFieldValue>,
    originalName: MutableState<String>,
    editingName: MutableState<Boolean>,
    requesting: MutableState<Boolean>,
    response: MutableState<Response?>,
    responseVisible: MutableState<Boolean>,
    requestTabItemsSelected: MutableState<TabRequestItems>,
    request: Request = Request()
) {
    requests.value = RequestList(requests.value + request.copy(modified = true))
    appLoadRequest(
        urlFocusRequest, requests, requestIndex, url, originalName, editingName, requesting,
        response, responseVisible, requestTabItemsSelected, requests.value.size - 1
    )
}

/** Removes the request at [index], saves the file and loads a neighbour; the list never ends empty. */
internal fun deleteRequest(
    requests: MutableState<RequestList>,
    urlFocusRequest: FocusRequester,
    requestIndex: MutableState<Int>,
    url: MutableState<TextFieldValue>,
    originalName: MutableState<String>,
    editingName: MutableState<Boolean>,
    requesting: MutableState<Boolean>,
    response: MutableState<Response?>,
    responseVisible: MutableState<Boolean>,
    requestTabItemsSelected: MutableState<TabRequestItems>,
    vars: MutableState<Set<RequestVar>>,
    index: Int
) {
    requests.value = RequestList(requests.value.filterIndexed { i, _ -> i != index }.ifEmpty { listOf(Request()) })
    RequestService.saveFileRequests(vars.value, requests.value)
    appLoadRequest(
        urlFocusRequest, requests, requestIndex, url, originalName, editingName, requesting,
        response, responseVisible, requestTabItemsSelected, minOf(index, requests.value.size - 1)
    )
}

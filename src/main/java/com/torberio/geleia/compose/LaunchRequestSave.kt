/*
 * Packs the arguments that saveRequestAndLoad needs into a () -> Unit, so a plain UI callback can
 * start a save without being a suspend function. Invoking it launches one coroutine in the stored
 * scope and returns at once. The list update, the file write and the reload all run inside that
 * coroutine. Each invocation starts a new coroutine, so two quick invocations run two saves.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue

import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.domains.Response

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The MutableState fields are read only when the coroutine runs, so requestIndex.value at that
 * moment picks the list slot, not its value at construction.
 */
internal class LaunchRequestSave(
    private val scope: CoroutineScope,
    private val request: Request,
    private val requests: MutableState<RequestList>,
    private val requestIndex: MutableState<Int>,
    private val vars: MutableState<Set<RequestVar>>,
    private val urlFocusRequest: FocusRequester,
    private val url: MutableState<TextFieldValue>,
    private val originalName: MutableState<String>,
    private val editingName: MutableState<Boolean>,
    private val requesting: MutableState<Boolean>,
    private val response: MutableState<Response?>,
    private val responseVisible: MutableState<Boolean>,
    private val requestTabItemsSelected: MutableState<TabRequestItems>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            saveRequestAndLoad(
                request,
                requests,
                requestIndex,
                vars,
                urlFocusRequest,
                url,
                originalName,
                editingName,
                requesting,
                response,
                responseVisible,
                requestTabItemsSelected
            )
        }
    }
}

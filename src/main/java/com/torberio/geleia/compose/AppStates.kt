/*
 * Gives plain functions over App's state holders, a runner that swallows a block's exceptions, and
 * a function object that shows the response panel from a coroutine.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.domains.Response
import kotlinx.coroutines.CoroutineScope

// One-line readers and setters of the App's states, so the callbacks can be passed the holders.

internal fun readRequesting(state: MutableState<Boolean>) = state.value
internal fun setRequesting(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readResponseVisible(state: MutableState<Boolean>) = state.value
internal fun readLastRequestId(state: MutableState<Int>) = state.value
internal fun setLastRequestId(state: MutableState<Int>, value: Int) { state.value = value }
internal fun setResponse(state: MutableState<Response?>, value: Response?) { state.value = value }
internal fun setResponseProgress(state: MutableState<String>, value: String) { state.value = value }
internal fun readVars(state: MutableState<Set<RequestVar>>) = state.value
internal fun readVarGroup(state: MutableState<String>) = state.value
internal fun selectVarGroup(state: MutableState<String>, value: String) { state.value = value }
internal fun setEditingName(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun currentOriginalName(state: MutableState<String>) = state.value
internal fun currentRequestIndex(state: MutableState<Int>) = state.value
/**
 * This only sets the flag to true; App shows the ImportDialog while the flag holds, and the
 * dialog's onClosed sets it back to false.
 */
internal fun importRequest(showImportDialog: MutableState<Boolean>) { showImportDialog.value = true }
internal fun isUsingFindPath(state: MutableState<Boolean>) = state.value
internal fun setUsingFindPath(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setFindText(state: MutableState<String>, value: String) { state.value = value }
internal fun setFindPath(state: MutableState<String>, value: String) { state.value = value }
internal fun setFilteredJson(state: MutableState<String>, value: String) { state.value = value }
internal fun setFindError(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setRequestFieldValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }

/** Runs [block] and ignores what it throws, e.g. a focus request before its node is attached. */
internal fun justTry(block: () -> Unit) {
    // Catches Exception only, so Errors such as StackOverflowError still propagate; any caught
    // exception is dropped without a trace.
    try {
        block()
    } catch (ex: Exception) {
    }
}

/** Shows the response panel, from a coroutine. */
internal class ResponseVisibleCoroutine(private val responseVisible: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    /**
     * Implementing suspend (CoroutineScope) -> Unit matches the block type of
     * CoroutineScope.launch, so an instance can be passed to launch as it is.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        showResponseVisible(responseVisible)
    }
}

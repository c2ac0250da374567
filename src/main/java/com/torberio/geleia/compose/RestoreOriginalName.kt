/*
 * Cancels a name edit by clearing the editing flag and then passing appOnChangeRequest a copy of
 * the captured request that carries the name held in originalName.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList

/** Undo: stop editing + restore originalName. */
internal class RestoreOriginalName(
    private val request: Request,
    private val editingName: MutableState<Boolean>,
    private val originalName: MutableState<String>,
    private val requests: MutableState<RequestList>,
    private val requestIndex: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        setEditingName(editingName, false)
        // The name is read from originalName when invoke runs, so any name applied while editing
        // is replaced by that stored value.
        appOnChangeRequest(
            requests, requestIndex,
            request.copy(name = currentOriginalName(originalName)),
        )
    }
}

/*
 * A string callback that hands a renamed copy of the captured request to appOnChangeRequest along
 * with the shared request list and index states.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList

/** Applies a new name to the current request. */
internal class RenameRequest(
    private val request: Request,
    private val requests: MutableState<RequestList>,
    private val requestIndex: MutableState<Int>,
) : (String) -> Unit {
    override fun invoke(name: String) {
        // Each call copies from the same captured request, so only the name differs from that
        // snapshot and repeated calls do not build on each other.
        appOnChangeRequest(requests, requestIndex, request.copy(name = name))
    }
}

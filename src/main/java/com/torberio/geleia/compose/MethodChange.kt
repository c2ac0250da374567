/*
 * Converts a method name from the UI into a Method and forwards a copy of the captured request
 * carrying it to appOnChangeRequest.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import com.torberio.geleia.domains.Method
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList

class MethodChange(
    private val request: Request,
    private val requests: MutableState<RequestList>,
    private val requestIndex: MutableState<Int>
): (String) -> Unit {
    override fun invoke(value: String) {
        // Any name that Method.find cannot match returns null, and the change is then recorded as
        // GET instead of being dropped.
        val method = Method.find(value) ?: Method.GET
        appOnChangeRequest(
            requests=requests,
            requestIndex=requestIndex,
            request = request.copy(method = method)
        )
    }
}

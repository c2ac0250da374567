/*
 * Turns an edited header list into an updated request: invoke copies the captured request with the
 * new headers and forwards it, with the list state and selected index, to appOnChangeRequest.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.utils.KeyStringValue
import java.util.LinkedList

class HeadersChange(
    private val request: Request,
    private val requests: MutableState<RequestList>,
    private val requestIndex: MutableState<Int>
): (LinkedList<KeyStringValue>) -> Unit {
    override fun invoke(headers: LinkedList<KeyStringValue>) {
        appOnChangeRequest(
            requests=requests,
            requestIndex=requestIndex,
            request = request.copy(headers = headers)
        )
    }
}

/*
 * Forwards a whole replacement Request to appOnChangeRequest with the shared request list and
 * selected index, with no copying or checks.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList

class RequestChange(
    private val requests: MutableState<RequestList>,
    private val requestIndex: MutableState<Int>,
): (Request) -> Unit {
    override fun invoke(request: Request) {
        appOnChangeRequest(
            requests=requests,
            requestIndex=requestIndex,
            request=request
        )
    }
}

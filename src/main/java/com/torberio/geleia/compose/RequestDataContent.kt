package com.torberio.geleia.compose

import androidx.compose.runtime.Composable
import com.torberio.geleia.domains.Request

/** Re-invokes [RequestData] with the captured request and callback. */
internal class RequestDataContent(
    private val request: Request,
    private val onChangeRequest: (Request) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Renders with the request captured at construction, not any later value.
        RequestData(request, onChangeRequest)
    }
}

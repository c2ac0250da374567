/*
 * Makes ResponsePanel callable as a composable that takes an AnimatedVisibilityScope, so it can
 * serve as animated content. The request and focus requester are fixed at construction, while the
 * response and its progress text come from shared MutableState each time it composes.
 */
package com.torberio.geleia.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.Response

class AnimatedResponsePanel(
    private val request: Request,
    private val response: MutableState<Response?>,
    private val responseProgress: MutableState<String>,
    private val responseFocusRequest: FocusRequester
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {

        // Reading .value here during composition subscribes this composable to both states, so a
        // new response or progress string recomposes the panel.
        ResponsePanel(
            req = request,
            resp = response.value,
            responseProgress.value,
            responseFocusRequest
        )


    }


}

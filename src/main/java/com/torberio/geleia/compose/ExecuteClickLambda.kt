/*
 * Handles clicks on the execute button, either sending a request or canceling the one in flight,
 * with a shared request id deciding which result counts. Every click bumps the id. When idle, it
 * shows the response area, runs the request on a background thread, and posts the result back to
 * the coroutine scope. The scope applies the result only if no later click changed the id.
 * Canceling only resets the flags, so a late response fails the id check and is dropped.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.domains.Response
import com.torberio.geleia.services.RequestService
import java.awt.Taskbar
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ExecuteClickLambda(
    private val scope: CoroutineScope,
    private val lastRequestIdState: MutableState<Int>,
    private val requestingState: MutableState<Boolean>,
    private val responseVisibleState: MutableState<Boolean>,
    private val request: Request,
    private val responseState: MutableState<Response?>,
    private val responseProgressState: MutableState<String>,
    private val varsState: MutableState<Set<RequestVar>>,
    private val varGroupState: MutableState<String>,
    private val responseFocusRequest: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        // This runs before the branch, so a cancel also moves the id: a request sent with id 4 is
        // ignored once a cancel makes it 5.
        setLastRequestId(lastRequestIdState, readLastRequestId(lastRequestIdState) + 1)
        if (!readRequesting(requestingState)) {
            scope.launch(block = ResponseVisibleCoroutine(responseVisibleState))
            // The blocking makeRequest call runs on its own thread, and its state updates come
            // from that thread.
            thread {
                setResponse(responseState, null)
                setRequesting(requestingState, true)
                setResponseProgress(responseProgressState, "Sending request...")
                val useVars = RequestService.separateVars(readVars(varsState), readVarGroup(varGroupState))
                // The current id goes with the request, and only a response whose id still matches
                // the latest one is shown and reaches "Done".
                val response: Response = RequestService.makeRequest(request, useVars, readLastRequestId(lastRequestIdState))
                scope.launch {
                    // Only finish when the response belongs to the latest (not canceled) request
                    if (readLastRequestId(lastRequestIdState) == response.id) {
                        setResponse(responseState, response)
                        setResponseProgress(responseProgressState, "Done")
                        setRequesting(requestingState, false)
                        // The short pause comes before focusing the response and asking the
                        // taskbar for attention, and justTry wraps each of those two calls.
                        delay(100L)
                        justTry { responseFocusRequest.requestFocus() }
                        justTry { Taskbar.getTaskbar().requestUserAttention(true, false) }
                    }
                }
            }
        } else {
            setResponseProgress(responseProgressState, "Canceled request")
            setRequesting(requestingState, false)
        }
    }
}

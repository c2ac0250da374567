/*
 * Fills a desktop window with the response view. Each composition registers a close handler, which
 * saves the window's state under the "resp" key when the window closes. It then draws
 * ResponsePanel inside the app's Material appearance. The panel reads the current response and
 * progress text from shared state, so updates made elsewhere appear here.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.Response
import com.torberio.geleia.extensions.MaterialAppearance
import com.torberio.geleia.extensions.onClose
import com.torberio.geleia.extensions.savePrefWindowState
import java.awt.event.WindowEvent

class ResponseWindow(
    private val request: Request,
    private val response: MutableState<Response?>,
    private val responseProgress: MutableState<String>,
    private val responseFocusRequest: FocusRequester
) {

    @Composable
    operator fun invoke(frame: FrameWindowScope) {
        // Persist the response window's state when it is closed
        val saveStateWhenClosing =
            remember(frame) {
                { _: WindowEvent ->
                    savePrefWindowState("resp", frame.window)
                }
            }
        // Because the handler is remembered with frame as its key, onClose gets the same lambda on
        // every recomposition. A new lambda is made only when the window scope changes.
        frame.onClose(saveStateWhenClosing)
        frame.MaterialAppearance {
            // The 25 dp top padding pushes the panel down from the top edge of the window.
            Box(modifier = Modifier.padding(top = 25.dp)) {
                ResponsePanel(
                    req = request,
                    resp = response.value,
                    responseProgress.value,
                    responseFocusRequest,
                )
            }
        }
    }
}

/*
 * Starts the app: one 1200 by 800 dp window titled Geleia whose close request ends the
 * application, showing App inside the app's theme.
 */
package com.torberio.geleia

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.torberio.geleia.compose.App
import com.torberio.geleia.extensions.MaterialAppearance

fun main() = application {
    Window(
        onCloseRequest = ::exitApplication,
        title = "Geleia",
        state = rememberWindowState(size = DpSize(1200.dp, 800.dp))
    ) {
        MaterialAppearance {
            App()
        }
    }
}

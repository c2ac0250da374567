/*
 * Wraps window content in the dark theme and ties a close listener to an AWT window for as long as
 * it is composed. It also keeps a window's place and size as the preference "x,y,width,height"
 * under window.<name>.
 */
package com.torberio.geleia.extensions

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowScope
import androidx.compose.ui.window.WindowState
import com.torberio.geleia.utils.getProjectPref
import com.torberio.geleia.utils.setProjectPref
import java.awt.Window
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent

/** The app's dark Material theme on a surface that fills the window. */
@Composable
fun WindowScope.MaterialAppearance(content: @Composable () -> Unit) {
    MaterialTheme(colors = darkColors(primary = Color(0xFF7E57C2), onPrimary = Color.White)) {
        Surface(modifier = Modifier.fillMaxSize(), content = content)
    }
}

/** Calls [listener] when the user asks to close this window. */
@Composable
fun FrameWindowScope.onClose(listener: (WindowEvent) -> Unit) {
    // Keyed on window and listener: a new listener removes the old adapter before adding its own,
    // and leaving composition removes it, so listeners never pile up.
    DisposableEffect(window, listener) {
        val adapter = object : WindowAdapter() {
            override fun windowClosing(e: WindowEvent) = listener(e)
        }
        window.addWindowListener(adapter)
        onDispose { window.removeWindowListener(adapter) }
    }
}

fun savePrefWindowState(name: String, window: Window) {
    // For example, a window at 100,80 sized 900 by 600 saved as "resp" stores "100,80,900,600"
    // under window.resp.
    setProjectPref("window.$name", listOf(window.x, window.y, window.width, window.height).joinToString(","))
}

/** The place and size [savePrefWindowState] kept under [name], or the default state. */
fun readPrefWindowState(name: String): WindowState {
    val bounds = getProjectPref("window.$name", "").split(',').mapNotNull { it.toIntOrNull() }
    // Anything but exactly four integers, such as the empty default or "1,2,x,4", gives a default
    // WindowState.
    if (bounds.size != 4) return WindowState()
    return WindowState(position = WindowPosition(bounds[0].dp, bounds[1].dp), size = DpSize(bounds[2].dp, bounds[3].dp))
}

/*
 * Shows a desktop dialog with one text field for a curl command and an Add Curl button. The typed
 * text lives in remembered state; the button passes it to addCurl, clears it, then calls onClosed,
 * and closing the window calls onClosed alone. A launched effect puts focus in the field once,
 * after a short pause.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberDialogState
import com.torberio.geleia.extensions.MaterialAppearance
import kotlinx.coroutines.delay

/**
 * The window position only seeds the remembered dialog state, so a later change to it does not
 * move a dialog that is already shown.
 */
@Composable
fun ImportDialog(
    window : WindowPosition,
    onClosed : () -> Unit,
    addCurl : (String) -> Unit
) {
    // Starts empty, is kept across recompositions, and is cleared only by the button.
    var curl by remember { mutableStateOf("") }

    // Remembered so the requester bound to the field below is the same one the effect at the end
    // asks for focus.
    val curlFocusRequester = remember { FocusRequester() }

    // A close request is only forwarded to onClosed, so whether the dialog goes away is up to the
    // caller.
    Dialog(
        onCloseRequest = {
            onClosed()
        },
        state = rememberDialogState(
            position = window
        ),
        content = {
            MaterialAppearance {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The weight lets the field take the column's spare height above the button
                    // row.
                    OutlinedTextField(
                        value = curl,
                        onValueChange = {
                            curl = it
                        },
                        label = {
                            Text("Import curl")
                        },
                        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)
                            .weight(1f)
                            .focusRequester(curlFocusRequester),
                        textStyle = TextStyle(
                            fontSize = 14.sp
                        )
                    )

                    // Aligned to the end, so the button sits at the right edge.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier.align(Alignment.End)
                    ) {
                        // The text reaches addCurl exactly as typed, even when empty, before the
                        // field is cleared and onClosed runs.
                        Button(
                            content = {
                                Text("Add Curl")
                            },
                            onClick = {
                                addCurl(curl)
                                curl = ""
                                onClosed()
                            },
                            modifier = Modifier.padding(start = 10.dp)
                        )
                    }
                }
            }
        }
    )
    // Focus the curl field shortly after the dialog first composes
    LaunchedEffect(Unit) {
        // The pause gives the dialog's separate content time to compose and attach the field to
        // the requester before focus is requested.
        delay(100)
        curlFocusRequester.requestFocus()
    }
}

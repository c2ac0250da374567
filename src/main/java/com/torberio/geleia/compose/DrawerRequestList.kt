/*
 * Draws the contents of a navigation drawer as an extension on DrawerState, so every `close()`
 * call acts on the drawer that owns this list. The panel is a 500dp elevated column: a title bar
 * with a close button, a scrollable list of requests, New and Import buttons, and an optional
 * variable-group picker at the bottom. All actions go to the caller through the callback
 * parameters. Because `close()` is a suspend function, each action that hides the drawer launches
 * it in the supplied scope. A transparent area beside the panel also closes the drawer when
 * tapped.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.BottomAppBar
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.DrawerDefaults
import androidx.compose.material.DrawerState
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestVar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Indices passed to `selectIndex` and `deleteRequest` are positions in `requests` as composed in
 * this pass, and `varGroupSelected` is shown as given, even when no entry in `vars` has that
 * group.
 */
@Composable
fun DrawerState.DrawerRequestList(
    scope: CoroutineScope,
    requests: List<Request>,
    vars: Set<RequestVar>,
    varGroupSelected: String,
    selectIndex: (Int) -> Unit,
    selectVarGroup: (String) -> Unit,
    newRequest: () -> Unit,
    importRequest: () -> Unit,
    deleteRequest: (Int) -> Unit
) {
    // Remembered so the list keeps its scroll offset across recompositions.
    val scrollState = rememberScrollState()
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The elevation gives the panel the standard drawer shadow over the content beside it.
        Surface (elevation = DrawerDefaults.Elevation) {
            Column(
                modifier = Modifier.fillMaxHeight().width(500.dp)
            ){
                // The "<" action only closes the drawer and changes no selection.
                TopAppBar(
                    title = { Text("Requests") },
                    modifier = Modifier.height(50.dp),
                    actions = {
                        IconButton(onClick = {
                            scope.launch { close() }
                        })
                        {
                            Text(text = "<", color = MaterialTheme.colors.onPrimary)
                        }
                    }
                )

                // `weight(1f)` makes this column take all height not used by the top bar and the
                // optional bottom bar, so the bottom bar stays pinned. The Divider and the
                // New/Import row are inside this column, so they scroll with the list.
                Column(modifier = Modifier.weight(1f).verticalScroll(scrollState))
                {
                    // The mapped result is discarded and `mapIndexed` serves only to pair each
                    // request with its index.
                    requests.mapIndexed { index, request ->
                        TextButton(
                            onClick = {
                                selectIndex(index)
                                scope.launch { close() }
                            },
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            contentPadding = PaddingValues(0.dp),
                            content = { Row() {
                                if (request.name.isEmpty()) {
                                    request.url
                                } else {
                                    request.name
                                }.also { Text(text = it, modifier = Modifier.fillMaxWidth().weight(1f)) }

                                // This delete button sits inside the row's select button and only
                                // removes the request. It neither selects the request nor closes
                                // the drawer.
                                TextButton(
                                    onClick = {
                                        scope.launch { deleteRequest(index) }
                                    },
                                    modifier = Modifier.width(48.dp),

                                    content = { Text(text="x",
                                        style = MaterialTheme.typography.button,
                                        textAlign = TextAlign.End,
                                        modifier = Modifier.fillMaxWidth()
                                        ) }
                                )
                            }

                            })
                    }

                    Divider()

                    Row {
                        // The callback runs synchronously in the click handler, before the
                        // coroutine that closes the drawer starts.
                        TextButton(
                            onClick = {
                                newRequest()
                                scope.launch { close() }
                            },
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = MaterialTheme.colors.surface,
                                contentColor = MaterialTheme.colors.onPrimary,
                            ),
                            content = { Text(text="New",
                                style = MaterialTheme.typography.button) }
                        )

                        // Like New, this calls the callback first and then closes the drawer.
                        TextButton(
                            onClick = {
                                importRequest()
                                scope.launch { close() }
                            },
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = MaterialTheme.colors.surface,
                                contentColor = MaterialTheme.colors.onPrimary,
                            ),
                            content = { Text(text="Import",
                                style = MaterialTheme.typography.button) }
                        )
                    }


                }
                    // The bar appears only if some group differs from "DEFAULT". With groups
                    // {DEFAULT, dev} it shows; with only DEFAULT, or with `vars` empty, `any` is
                    // false and the bar is skipped. Skipping it drops its remembered `expanded`
                    // state, so the menu comes back closed.
                    if (vars.map { it.group }.distinct().any { it != "DEFAULT" }) {
                        BottomAppBar(
                            content = {
                                val options = vars.map { it.group }.distinct()
                                val expanded = remember { mutableStateOf(false) }
                                TextButton(onClick = { expanded.value = true }) {
                                    // Tapping the current group's name opens the menu.
                                    Text(text = varGroupSelected, color = MaterialTheme.colors.onPrimary)
                                }

                                DropdownMenu(
                                    expanded = expanded.value,
                                    onDismissRequest = { expanded.value = false }
                                ) {

                                    // Gives the menu items body1 text instead of whatever text
                                    // style they would inherit.
                                    CompositionLocalProvider(
                                        LocalTextStyle provides MaterialTheme.typography.body1
                                    ) {

                                        // `options` is de-duplicated, so each group appears once,
                                        // in the order the set yields it.
                                        for ( item in options ) {
                                            // Picking an item reports the group and closes only
                                            // the menu. The drawer stays open.
                                            DropdownMenuItem(onClick = {
                                                selectVarGroup(item)
                                                expanded.value = false
                                            }){
                                                Text(item)
                                            }
                                        }
                                    }

                                }
                            }
                        )
                    }
                }
        }
        // Clicking the area beside the drawer closes it
        val interactionSource = remember { MutableInteractionSource() }
        // `indication = null` gives no ripple on this area. The column has no content and exists
        // only to take the remaining width and catch taps.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    onClick = { scope.launch { close()  } },
                    indication = null)
        )
        {
        }
    }
}

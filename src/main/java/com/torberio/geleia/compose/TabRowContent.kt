/*
 * Draws a tab row with one tab per TabRequestItems entry, reading and writing the shared
 * requestTabItemsSelected state. A click stores that tab's entry in the state, which then drives
 * both the highlighted tab and the indicator on recomposition.
 */
package com.torberio.geleia.compose

import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight

class TabRowContent(
    private val requestTabItemsSelected: MutableState<TabRequestItems>
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The indicator index is the enum ordinal, which equals each entry's position in values(),
        // so the indicator lines up with the tab emitted for that entry.
        TabRow(
            selectedTabIndex = requestTabItemsSelected.value.ordinal,
            tabs = {
                TabRequestItems.values().forEach {
                    Tab(
                        selected = requestTabItemsSelected.value == it,
                        onClick = remember(requestTabItemsSelected, it) { { requestTabItemsSelected.value = it } },
                        text = {
                            Text(it.title, fontWeight = FontWeight.Normal)
                        }
                    )
                }
            }
        )
    }
}

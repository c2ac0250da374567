/*
 * Renders an editable key/value table from a caller-owned LinkedList as up to four side-by-side
 * columns: optional disable checkboxes, keys, values and delete buttons. Each column walks the
 * same list, so entries line up only because every column emits one equally padded row per index.
 * Edits never build a new list: each handler replaces or removes an element of the caller's list
 * in place, then passes that same instance to onChange. A blank row is kept at the end for new
 * entries, and that last row can be neither disabled nor deleted.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.torberio.geleia.utils.KeyStringValue
import java.util.LinkedList

/**
 * Mutates items both during composition and in event handlers, so the caller must pass a list it
 * allows this function to change; onChange receives that same list, not a copy.
 */
@Composable
fun KeyValueTable(
    items: LinkedList<KeyStringValue>,
    readOnly: Boolean = false,
    allowDisable: Boolean = false,
    onChange: (LinkedList<KeyStringValue>) -> Unit = {},
) {
    val scrollState = rememberScrollState()
    // Keyed on Unit, so the effect runs once when the table enters composition, not on each
    // recomposition; animateScrollTo takes pixels, so the content starts scrolled 100 px down.
    LaunchedEffect(Unit) {
        scrollState.animateScrollTo(100)
    }

    // Keep an empty row at the end for new entries
    // An empty or missing last key counts as having no trailing blank row. In that case a new
    // empty row is appended straight into the caller's list. An empty list ends up with exactly
    // one row, and a list already ending in a blank key gains nothing.
    if (items.lastOrNull()?.key?.isBlank() != true) {
        items.add(KeyStringValue(""))
    }

    // One vertical scroll wraps every column, so they scroll together and their rows stay aligned.
    Row(modifier = Modifier
        .padding(horizontal = 10.dp, vertical = 8.dp)
        .verticalScroll(scrollState)
    ) {

        // Disable toggles
        if (allowDisable) {
        Column {
            Row(
                modifier = Modifier
                    .padding(vertical = 5.dp)
            ) {
                // Blank caption row matching the Key and Value label rows, so the checkbox rows
                // start at the same height as the text fields.
                Text(
                    text = "",
                    modifier = Modifier.alpha(ContentAlpha.disabled),
                    style = MaterialTheme.typography.caption
                )
            }
            items.forEachIndexed { i, item ->
                Row(
                    modifier = Modifier
                        .padding(vertical = 5.dp)
                        .height(38.dp)
                        .width(50.dp)
                ) {
                    // The last index is the trailing blank row: with three items, rows 0 and 1 get
                    // working checkboxes and row 2 gets a disabled, unchecked one.
                    val isNotLast = i < items.size - 1
                    // A checked box means the entry is active, so a disabled value of null or
                    // false shows as checked, and unchecking stores a copy with disabled = true at
                    // index i.
                    Checkbox(
                        checked = item.disabled != true && isNotLast,
                        onCheckedChange = {
                            items[i] = item.copy(disabled = !it)
                            onChange(items)
                        }, modifier = Modifier.fillMaxHeight(), enabled = isNotLast
                    )
                }
            }
        }
        }

        // Keys
        Column(modifier = Modifier
            .weight(1f)
            .padding(start = if (allowDisable) 0.dp else 10.dp)) {

            // LABELS
            Row(
                modifier = Modifier
                    .padding(vertical = 5.dp)
            ) {
                Text(
                    text = "Key",
                    modifier = Modifier.alpha(ContentAlpha.disabled),
                    style = MaterialTheme.typography.caption
                )
            }
            items.forEachIndexed { index, item ->
                Row(
                    modifier = Modifier
                        .padding(vertical = 5.dp)
                ) {
                    // readOnly only swaps the key and value editors for plain text; the checkbox
                    // and delete columns don't read it.
                    if (readOnly) {
                        Text(
                            item.key, style = MaterialTheme.typography.subtitle2
                        )
                    } else {
                        // The handler first stores a copy with the new key at index, then calls
                        // onChange only if the text differs from the key of the item captured when
                        // this row was composed. Typing into the trailing blank row makes its key
                        // non-blank, so the next composition appends a fresh blank row.
                        CustomTextField(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(38.dp),
                            value = item.key,
                            valueChangeHandler = {
                                items[index] = item.copy(key = it)
                                if (item.key != it) {
                                    onChange(items)
                                }
                            },
                            key = item.index.toString()
                        )
                    }
                }
            }
        }

        // Values
        Column(modifier = Modifier
            .weight(4f)
            .padding(start = 10.dp)) {

            // LABELS
            Row(
                modifier = Modifier
                    .padding(vertical = 5.dp)
            ) {
                Text(
                    text = "Value",
                    modifier = Modifier.alpha(ContentAlpha.disabled),
                    style = MaterialTheme.typography.caption
                )
            }
            items.forEachIndexed { index, item ->
                Row(
                    modifier = Modifier
                        .padding(vertical = 5.dp)
                ) {
                    if (readOnly) {
                        Text(
                            item.value, style = MaterialTheme.typography.subtitle2
                        )
                    } else {
                        // Same update pattern as the key field: the value is written into the list
                        // at index before the comparison, and onChange fires only on a real
                        // change. Both fields in a row pass item.index as their key.
                        CustomTextField(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(38.dp)
                                .padding(0.dp),
                            value = item.value,
                            valueChangeHandler = {
                                items[index] = item.copy(value = it)
                                if (item.value != it) {
                                    onChange(items)
                                }
                            },
                            key = item.index.toString()
                        )
                    }
                }
            }
        }

        // Delete
        Column {
            Row(
                modifier = Modifier
                    .padding(vertical = 5.dp)
            ) {
                Text(
                    text = "",
                    modifier = Modifier.alpha(ContentAlpha.disabled),
                    style = MaterialTheme.typography.caption
                )
            }
            // The delete column mirrors the checkbox column's sizing, so each button sits beside
            // its own row.
            items.forEachIndexed { i, _ ->
                Row(
                    modifier = Modifier
                        .padding(vertical = 5.dp)
                        .height(38.dp)
                        .width(50.dp)
                ) {
                    val isNotLast = i < items.size - 1
                    // removeAt shifts every later entry up one index; the button is disabled on
                    // the last row, so the trailing blank row is never removed here.
                    IconButton(
                        onClick = {
                            items.removeAt(i)
                            onChange(items)
                        },
                        modifier = Modifier
                            .fillMaxHeight()
                            .alpha(if (isNotLast) ContentAlpha.medium else ContentAlpha.disabled),
                        enabled = isNotLast
                    ) {
                        // A null contentDescription gives the icon no spoken label of its own.
                        Icon(Icons.Default.Delete, contentDescription = null)
                    }
                }
            }
        }
    }
}

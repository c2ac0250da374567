/*
 * Draws one navigation-drawer row for a Request: an orange dot when it has unsaved changes, its
 * short method label, its name, and a delete button that reports the row's index back to the
 * caller.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.torberio.geleia.domains.Request

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun RowScope.DrawerRequestRow(
    request: Request,
    scope: CoroutineScope,
    deleteRequest: (Int) -> Unit,
    index: Int
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // This 30dp slot stays in place even when no dot is drawn, so the method labels line up
        // from row to row.
        Row(
            Modifier
                .width(30.dp)
                .padding(start = 14.dp, end = 8.dp)
        ) {

            // Only modified requests show the marker; otherwise the slot is left blank.
            if (request.modified) {
                Icon(
                    Icons.Default.Circle, contentDescription = "Unsaved",
                    Modifier
                        .fillMaxSize()
                        .align(Alignment.CenterVertically), tint = Color(0xFFF96C38)
                )
            }


        }

        // The fixed 40dp width and end alignment make every method label end at the same point,
        // just before the name.
        Text(
            text = request.method.short,
            modifier = Modifier
                .padding(end = 6.dp)
                .width(40.dp),
            color = coloringMethods(request.method),
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.body2
        )

        Text(
            request.name,
            color = MaterialTheme.colors.onPrimary,
            style = MaterialTheme.typography.body2
        )

        // fillMaxWidth takes the space left after the name, and Arrangement.End pushes the delete
        // button to the row's trailing edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 10.dp),
            horizontalArrangement = Arrangement.End
        ) {

            IconButton(
                onClick = {
                    scope.launch {
                        // deleteRequest is called inside a coroutine launched on the caller's
                        // scope, with the index this row was built with.
                        deleteRequest(index)
                    }
                }
            ) {
                Icon(
                    Icons.Default.Delete,
                    contentDescription = "delete"
                )
            }

        }

    }
}

/*
 * Draws a bottom app bar as two rows of equal width, both read from one shared response state. The
 * left row shows a status icon chosen by status code range, the status text, a marker for HTTP/1.1
 * and the version text. The right row shows the content type. The class keeps no state of its own:
 * it reads responseState.value during composition, so any write to that state elsewhere makes the
 * bar recompose. With a null response, neither row draws an icon and both show empty text.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.SyncProblem
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.torberio.geleia.domains.HttpVersion
import com.torberio.geleia.domains.Response

// Bottom bar content: status icon and text, HTTP version on the left, content type on the right.
internal class AppBottomBarContent(
    private val responseState: MutableState<Response?>,
) {
    /**
     * Being an operator, invoke lets a caller write content(this) inside a bottom bar's RowScope,
     * which is needed because weight exists only in that scope. Each row takes weight(1f), so the
     * left and right rows split the bar evenly.
     */
    @Composable
    operator fun invoke(bottomAppBar: RowScope) {
        with(bottomAppBar) {
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(horizontal = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                val response = responseState.value
                // This is null when either the response or its statusCode is null. The let below
                // then skips the icon, but the status Text still composes.
                val code = response?.statusCode?.code
                code?.let {
                    // The ranges are inclusive. For example, 302 gives a yellow SyncProblem, 404
                    // gives a yellow Warning and 503 gives a red Error. Codes outside 200..599,
                    // such as 101, reach else and look the same as a 4xx code.
                    when (it) {
                        in 200..299 -> {
                            // The status name serves as the content description, so screen readers
                            // announce the status rather than the icon.
                            Icon(
                                imageVector = Icons.Default.CheckCircle,
                                contentDescription = response?.statusCode?.name,
                                modifier = Modifier
                                    .padding(horizontal = 5.dp)
                                    .size(15.dp),
                                tint = Color.Green
                            )
                        }

                        in 300..399 -> {
                            Icon(
                                imageVector = Icons.Default.SyncProblem,
                                contentDescription = response?.statusCode?.name,
                                modifier = Modifier
                                    .padding(horizontal = 5.dp)
                                    .size(15.dp),
                                tint = Color.Yellow
                            )
                        }

                        in 400..499 -> {
                            Icon(
                                imageVector = Icons.Default.Warning,
                                contentDescription = response?.statusCode?.name,
                                modifier = Modifier
                                    .padding(horizontal = 5.dp)
                                    .size(15.dp),
                                tint = Color.Yellow
                            )
                        }

                        in 500..599 -> {
                            Icon(
                                imageVector = Icons.Default.Error,
                                contentDescription = response?.statusCode?.name,
                                modifier = Modifier
                                    .padding(horizontal = 5.dp)
                                    .size(15.dp),
                                tint = Color.Red
                            )
                        }

                        else -> {
                            Icon(
                                imageVector = Icons.Default.Warning,
                                contentDescription = response?.statusCode?.name,
                                modifier = Modifier
                                    .padding(horizontal = 5.dp)
                                    .size(15.dp),
                                tint = Color.Yellow
                            )
                        }
                    }
                }

                // The text falls back to empty when there is no response or status, so the row
                // keeps its layout without showing a placeholder.
                Text(
                    text = response?.statusCode?.value ?: "",
                    modifier = Modifier.padding(end = 15.dp)
                )

                // Only HTTP_1_1 gets the light gray warning icon before its version text; other
                // versions show text only. A null response compares unequal, so no icon is drawn.
                if (response?.version == HttpVersion.HTTP_1_1) {
                    Icon(
                        imageVector = Icons.Default.Warning,
                        contentDescription = response?.version?.value,
                        modifier = Modifier
                            .padding(horizontal = 5.dp)
                            .size(15.dp),
                        tint = Color.LightGray
                    )
                }

                Text(response?.version?.value ?: "")
            }
        }
        // The second row reuses the same scope. Arrangement.End pushes the content type to the
        // right edge of its half of the bar.
        with(bottomAppBar) {
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(horizontal = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ) {
                // The state is read again here because the left row's local is scoped to that
                // lambda.
                val response = responseState.value
                Text(
                    text = response?.contentType ?: "",
                )
            }
        }
    }
}

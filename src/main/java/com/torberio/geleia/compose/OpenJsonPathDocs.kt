/*
 * Opens a fixed JSONPath reference page through the platform UriHandler each time it is invoked.
 */
package com.torberio.geleia.compose

import androidx.compose.ui.platform.UriHandler

class OpenJsonPathDocs(
    private val uriHandler:UriHandler
): () -> Unit {
    override fun invoke() {
        uriHandler.openUri("https://support.smartbear.com/alertsite/docs/monitors/api/endpoint/jsonpath.html")
    }
}

/*
 * The HTTP version of a response and its status-line text.
 */
package com.torberio.geleia.domains

enum class HttpVersion(val value: String) {
    HTTP_1_1("HTTP/1.1"),
    HTTP_2("HTTP/2")
}

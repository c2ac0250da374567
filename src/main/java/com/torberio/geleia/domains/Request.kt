package com.torberio.geleia.domains

import com.torberio.geleia.utils.KeyStringValue
import com.torberio.geleia.utils.enabled
import java.util.LinkedList
import java.util.UUID

/**
 * One request of the drawer. The URL's query and the enabled params stay in step: a copy with a new
 * URL takes its params from the URL's query (disabled rows are kept), and a copy whose params
 * changed, in place or not, rebuilds the URL's query from them.
 */
data class Request(
    var url: String = "",
    val method: Method = Method.GET,
    var params: LinkedList<KeyStringValue> = LinkedList(),
    val headers: LinkedList<KeyStringValue> = LinkedList(),
    val data: String? = null,
    val name: String = "",
    val id: String = UUID.randomUUID().toString(),
    val curl: String? = null,
    val command: String? = null,
    val modified: Boolean = false,
    // The query the params gave when this request was built; copies carry it on.
    @Transient private var shownQuery: List<Pair<String, String>>? = null
) {
    init {
        val query = pairs(params)
        if (shownQuery?.equals(query) == false || (shownQuery == null && params.isNotEmpty())) {
            url = url.substringBefore('?') +
                    query.joinToString("&", "?") { (key, value) -> if (value.isEmpty()) key else "$key=$value" }
                        .takeIf { query.isNotEmpty() }.orEmpty()
        } else if (pairs(queryParams(url)) != query) {
            params = LinkedList(queryParams(url) + params.filter { it.disabled == true })
        }
        shownQuery = pairs(params)
    }

    private fun queryParams(url: String) = url.substringAfter('?', "").split('&').filter { it.isNotEmpty() }
        .map { KeyStringValue(it.substringBefore('='), it.substringAfter('=', "")) }

    private fun pairs(list: List<KeyStringValue>) = list.enabled().map { it.key to it.value }
}

/*
 * Enumerates the request tab kinds, each carrying a title string.
 */
package com.torberio.geleia.compose

enum class TabRequestItems(val title:String){
    QUERY_PARAMS("Query Params"),
    HEADERS("Header"),
    DATA("Data")
}

// Replacement for the code-highlighting library com.wakaztahir.codeeditor, which no registry here
// serves: only the languages this program highlights.
package com.wakaztahir.codeeditor.model

enum class CodeLang {
    Json,

    /** A URL with its query parameters. */
    Param
}

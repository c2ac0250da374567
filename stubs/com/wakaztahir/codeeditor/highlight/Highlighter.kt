// Replacement for the code-highlighting library com.wakaztahir.codeeditor, which no registry here
// serves: a small regex highlighter for JSON and for a URL's query.
package com.wakaztahir.codeeditor.highlight

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import com.wakaztahir.codeeditor.model.CodeLang

private const val STRING = "\"(?:[^\"\\\\]|\\\\.)*\""

// Later rules win where they overlap: a number inside a string keeps the string's colour.
private val rules = mapOf(
    CodeLang.Json to listOf(
        Regex("-?\\b\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?\\b") to Color(0xFFB5CEA8),
        Regex("\\b(?:true|false|null)\\b") to Color(0xFF569CD6),
        Regex(STRING) to Color(0xFFCE9178),
        Regex("($STRING)\\s*:") to Color(0xFF9CDCFE)
    ),
    CodeLang.Param to listOf(
        Regex("[?&]([^=&#]+)") to Color(0xFF9CDCFE),
        Regex("[?&][^=&#]*=([^&#]*)") to Color(0xFFCE9178),
        Regex("\\{\\{[^{}]*}}") to Color(0xFFC586C0)
    )
)

/** [code] with its keys, strings, numbers and literals (JSON) or query names, values and {{variables}} coloured. */
fun highlight(code: String, lang: CodeLang): AnnotatedString = buildAnnotatedString {
    append(code)
    rules.getValue(lang).forEach { (regex, color) ->
        regex.findAll(code).forEach {
            val range = it.groups.last()!!.range
            addStyle(SpanStyle(color = color), range.first, range.last + 1)
        }
    }
}

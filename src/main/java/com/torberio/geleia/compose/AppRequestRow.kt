/*
 * Draws one editable request line: a picker for the request's method in a fixed-width column,
 * beside a single-line URL field that takes the rest of the width. Both controls pass their edits
 * to callback objects (MethodChange, UrlChange) built from the same request, request list state
 * and index state, so the row keeps no state of its own. The caller owns url and urlFocusRequest,
 * so it can move focus to the URL field or set its text from outside.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.torberio.geleia.domains.Method
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList

/**
 * Reads url.value, so typing recomposes the row, and both callback objects are built again on
 * every composition from the current arguments.
 */
@Composable
fun AppRequestRow(
    request: Request,
    requests: MutableState<RequestList>,
    requestIndex: MutableState<Int>,
    urlFocusRequest: FocusRequester,
    url: MutableState<TextFieldValue>,
) {

    Row(
        modifier = Modifier.padding(8.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {

        // The 120dp width stays fixed whatever the text, so the URL field always starts at the
        // same place.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.width(120.dp)
        ) {
            // toSet keeps the enum's declaration order and collapses any entries that share the
            // same value string.
            val methods = Method.values().map { it.value }.toSet()
            // The Material text field's minimum height, so the picker lines up with the URL field.
            DropDown(
                items = methods,
                selected = request.method.value,
                onItemSelected = MethodChange(
                    request,
                    requests,
                    requestIndex
                ),
                modifier = Modifier.height(TextFieldDefaults.MinHeight)
            )
        }

        // Row measures this column after the fixed one, so fillMaxWidth only takes the width left
        // over in the row.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The field shows the separate url state rather than the request's own field, and
            // UrlChange receives both.
            OutlinedTextField(
                value = url.value,
                onValueChange = UrlChange(
                    request,
                    url,
                    requests,
                    requestIndex
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp)
                    .focusRequester(urlFocusRequest),
                singleLine = true,
            )
        }

    }
}

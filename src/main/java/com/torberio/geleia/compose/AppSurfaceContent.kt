/*
 * Wraps the request editor's top bar in an elevated Surface and passes the caller's state holders
 * through unchanged. The editing, loading and response state lives in the MutableState and
 * FocusRequester objects given in. The top bar therefore reads and writes the same instances that
 * the caller holds.
 */
package com.torberio.geleia.compose

import androidx.compose.material.AppBarDefaults
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue

import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.domains.Response

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun AppSurfaceContent(
    request: Request,
    nameFocusRequest: FocusRequester,
    editingName: MutableState<Boolean>,
    scope: CoroutineScope,
    scaffoldState: ScaffoldState,
    requests: MutableState<RequestList>,
    index: MutableState<Int>,
    originalName: MutableState<String>,
    urlFocusRequest: FocusRequester,
    url: MutableState<TextFieldValue>,
    requesting: MutableState<Boolean>,
    response: MutableState<Response?>,
    responseVisible: MutableState<Boolean>,
    requestTabItemsSelected: MutableState<TabRequestItems>,
    vars: MutableState<Set<RequestVar>>
) {
    // Uses the material top app bar elevation, so this surface casts the same shadow as a standard
    // TopAppBar.
    Surface(
        elevation = AppBarDefaults.TopAppBarElevation,
    ) {
        // Builds AppTopBarContent from the arguments in the same order, then invokes the result at
        // once inside the Surface.
        AppTopBarContent(
            request,
            nameFocusRequest,
            editingName,
            scope,
            scaffoldState,
            requests,
            index,
            originalName,
            urlFocusRequest,
            url,
            requesting,
            response,
            responseVisible,
            requestTabItemsSelected,
            vars
        )()
    }
}

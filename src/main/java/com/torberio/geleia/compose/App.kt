/*
 * Builds the one screen from remembered state holders. The requests file is read once. The shown
 * request is looked up from the list and index on every recomposition. The holders themselves, not
 * their values, go to the bars, drawer, tables and windows, so their callbacks can change what is
 * shown. A response shows either in the panel under the tables or in its own window, never in
 * both.
 */
package com.torberio.geleia.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.domains.Response
import com.torberio.geleia.extensions.readPrefWindowState
import com.torberio.geleia.services.RequestService
import com.wakaztahir.codeeditor.model.CodeLang

/** The main window's content: the requests of the file, the editor of one of them and its response. */
@Composable
fun App() {
    // Remembered, so the file is read on the first composition only; loadFileRequests gives the
    // variables and a list that holds at least one request.
    val file = remember { RequestService.loadFileRequests() }
    val requests = remember { mutableStateOf(file.second) }
    val vars = remember { mutableStateOf<Set<RequestVar>>(file.first) }
    // Index 0 always exists, as the loaded list is never empty; every later value must stay below
    // the list's size.
    val requestIndex = remember { mutableStateOf(0) }
    // Not remembered: this is read again on every recomposition, so a change that replaces the
    // RequestList in requests shows at once.
    val request = requests.value[requestIndex.value]
    // This holds the URL highlighted with CodeLang.Param, not the plain string; appLoadRequest
    // replaces it when another request is loaded.
    val url = remember { mutableStateOf(TextFieldValue(annotatedStr(request.url, CodeLang.Param))) }
    val originalName = remember { mutableStateOf(request.name) }
    val editingName = remember { mutableStateOf(false) }
    val requesting = remember { mutableStateOf(false) }
    // Null at the start and after appLoadRequest resets it; makeRequest returns a Response even
    // for a failed call, with its error set.
    val response = remember { mutableStateOf<Response?>(null) }
    val responseProgress = remember { mutableStateOf("") }
    val responseVisible = remember { mutableStateOf(false) }
    val responseInPopup = remember { mutableStateOf(false) }
    val requestTabItemsSelected = remember { mutableStateOf(TabRequestItems.QUERY_PARAMS) }
    // Starts at 0 and goes to the execute click together with the response holder; each Response
    // carries the id it was made with.
    val lastRequestId = remember { mutableStateOf(0) }
    // DEFAULT always applies: separateVars takes the DEFAULT variables and lets those of the
    // chosen group override them by name.
    val varGroup = remember { mutableStateOf("DEFAULT") }
    val showImportDialog = remember { mutableStateOf(false) }
    // Asking one of these for focus before its field is laid out throws, so appLoadRequest wraps
    // that call in justTry.
    val nameFocusRequest = remember { FocusRequester() }
    val urlFocusRequest = remember { FocusRequester() }
    val responseFocusRequest = remember { FocusRequester() }
    val scaffoldState = rememberScaffoldState()
    val scope = rememberCoroutineScope()

    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            AppSurfaceContent(
                request, nameFocusRequest, editingName, scope, scaffoldState, requests, requestIndex,
                originalName, urlFocusRequest, url, requesting, response, responseVisible,
                requestTabItemsSelected, vars
            )
        },
        // The drawer draws its own 500dp sheet and a transparent area beside it that closes it.
        drawerBackgroundColor = Color.Transparent,
        drawerElevation = 0.dp,
        drawerContent = {
            scaffoldState.drawerState.DrawerRequestList(
                scope, requests.value, vars.value, varGroup.value,
                selectIndex = LoadRequestRef(
                    urlFocusRequest, requests, requestIndex, url, originalName, editingName,
                    requesting, response, responseVisible, requestTabItemsSelected
                ),
                selectVarGroup = SelectVarGroupRef(varGroup),
                newRequest = NewRequestRef(
                    requests, urlFocusRequest, requestIndex, url, originalName, editingName,
                    requesting, response, responseVisible, requestTabItemsSelected
                ),
                importRequest = ImportRequestRef(showImportDialog),
                deleteRequest = DeleteRequestRef(
                    requests, urlFocusRequest, requestIndex, url, originalName, editingName,
                    requesting, response, responseVisible, requestTabItemsSelected, vars
                )
            )
        },
        bottomBar = { BottomAppBar { AppBottomBarContent(response)(this) } }
    ) { padding ->
        Column(Modifier.padding(padding)) {
            AppRequestRow(request, requests, requestIndex, urlFocusRequest, url)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) { TabRowContent(requestTabItemsSelected)() }
                Button(
                    onClick = ExecuteClickLambda(
                        scope, lastRequestId, requesting, responseVisible, request, response,
                        responseProgress, vars, varGroup, responseFocusRequest
                    ),
                    modifier = Modifier.padding(horizontal = 8.dp)
                ) { ExecuteButtonIcon(requesting, responseVisible)(this) }
                IconButton(onClick = ShowResponsePopup(responseInPopup, scope, responseFocusRequest)) {
                    Icon(Icons.Default.OpenInNew, contentDescription = "Response window")
                }
            }
            // With the response panel shown, weights 1 and 1.5 split the height left after the two
            // rows: 40% to this box and 60% to the panel.
            Box(Modifier.weight(1f)) {
                when (requestTabItemsSelected.value) {
                    // Only this table's change is handed the url holder: a Request built with
                    // changed params rewrites its URL's query, which the URL field shows.
                    TabRequestItems.QUERY_PARAMS -> KeyValueTable(
                        request.params, allowDisable = true,
                        onChange = ParamsChange(request, url, requests, requestIndex)
                    )
                    TabRequestItems.HEADERS -> KeyValueTable(
                        request.headers, allowDisable = true,
                        onChange = HeadersChange(request, requests, requestIndex)
                    )
                    TabRequestItems.DATA -> RequestDataContent(request, RequestChange(requests, requestIndex))()
                }
            }
            AnimatedVisibility(
                visible = responseVisible.value && !responseInPopup.value,
                modifier = Modifier.weight(1.5f)
            ) { AnimatedResponsePanel(request, response, responseProgress, responseFocusRequest)(this) }
        }
    }

    if (responseInPopup.value) {
        // The state is remembered inside the if, so it is read again from the "resp" preference
        // each time the window opens; a missing or malformed value gives a default state.
        Window(
            onCloseRequest = DismissResponsePopup(responseInPopup),
            state = remember { readPrefWindowState("resp") },
            title = "Response"
        ) { ResponseWindow(request, response, responseProgress, responseFocusRequest)(this) }
    }

    if (showImportDialog.value) {
        // addCurl parses the pasted command and adds the result at the end of the list, marked
        // modified and loaded; the request keeps the command text.
        ImportDialog(
            WindowPosition(Alignment.Center),
            onClosed = { showImportDialog.value = false },
            addCurl = {
                newRequest(
                    requests, urlFocusRequest, requestIndex, url, originalName, editingName,
                    requesting, response, responseVisible, requestTabItemsSelected, RequestService.parseCurl(it)
                )
            }
        )
    }
}

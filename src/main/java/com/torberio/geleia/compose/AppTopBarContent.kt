/*
 * Draws the top bar for one request in two equal-width halves. The left half opens the drawer and
 * shows the request name, which switches between a double-clickable label and an edit field with
 * confirm and cancel buttons, depending on editingNameState. The right half holds a restore
 * button, shown only when the request has a command, and a Save button. All state lives in the
 * MutableState objects passed in. Each button gets an action object built from those states, so
 * the state changes happen inside the actions, and reading the states here makes the bar recompose
 * when they change.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.onClick
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.domains.Response

import kotlinx.coroutines.CoroutineScope

/**
 * Built with the shared states and focus requesters, then called like a function inside
 * composition through invoke.
 */
internal class AppTopBarContent(
	private val request: Request,
	private val nameFocusRequester: FocusRequester,
	private val editingNameState: MutableState<Boolean>,
	private val scope: CoroutineScope,
	private val scaffoldState: ScaffoldState,
	private val requestsState: MutableState<RequestList>,
	private val requestIndexState: MutableState<Int>,
	private val originalNameState: MutableState<String>,
	private val urlFocusRequester: FocusRequester,
	private val urlState: MutableState<TextFieldValue>,
	private val requestingState: MutableState<Boolean>,
	private val responseState: MutableState<Response?>,
	private val responseVisibleState: MutableState<Boolean>,
	private val requestTabItemsSelectedState: MutableState<TabRequestItems>,
	private val varsState: MutableState<Set<RequestVar>>
) {

	@Composable
	operator fun invoke() {

		// The outer row is 50dp tall and starts 70dp in from the left. Its two child rows each
		// have weight 1f, so they split the remaining width equally.
		Row(
			modifier = Modifier
				.padding(start = 70.dp)
				.height(50.dp)
				.fillMaxWidth(),
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.Top,
		) {
			Row(
				modifier = Modifier
					.fillMaxHeight()
					.weight(1f),
				verticalAlignment = Alignment.CenterVertically
			) {
				IconButton(
					onClick = OpenDrawerAction(scope, scaffoldState),
					modifier = Modifier
						.fillMaxHeight()
						.padding(10.dp)
				) {
					val painter = rememberImagePainter("keyboard_double_arrow_left_wh_24dp.png")
					Image(painter, "")
				}

				// Reading editingNameState.value during composition means that flipping it, for
				// example from StartNameEditing, recomposes this branch and swaps the label for
				// the field.
				if (!editingNameState.value) {
					Text(
						text =  request.name,
						modifier = Modifier
							.widthIn(min = 100.dp)
							.onClick(
								// a double click on the name switches to editing it
								onDoubleClick = StartNameEditing(
									scope,
									editingNameState,
									nameFocusRequester
								),
								onClick = NoOpAction
							),
						style = MaterialTheme.typography.body1
					)
				} else {
					// Each keystroke goes through RenameRequest to update the request in the
					// list. The focus requester lets the double-click action move focus here once
					// this field exists.
					OutlinedTextField(
						value = request.name,
						onValueChange = RenameRequest(
							request,
							requestsState,
							requestIndexState
						),
						modifier = Modifier.focusRequester(nameFocusRequester),
						singleLine = true
					)

					IconButton(
						onClick = remember(editingNameState){
							StopNameEditing(editingNameState)
						},
						modifier = Modifier.padding(start = 2.dp)
					) {
						val painter = rememberImagePainter("check_red_24dp.png")
						Image(painter, "")
					}

					// Unlike the confirm button, this handler also gets the request,
					// originalNameState, the list and the index, so it can change the stored
					// request and not only the editing flag.
					IconButton(
						onClick = RestoreOriginalName(
							request,
							editingNameState,
							originalNameState,
							requestsState,
							requestIndexState
						)
					) {
						val painter = rememberImagePainter("cancel_red_24dp.png")
						Image(painter, "")
					}
				}
			}

			Row(
				modifier = Modifier
					.fillMaxHeight()
					.weight(1f)
					.padding(horizontal = 16.dp),
				horizontalArrangement = Arrangement.End,
				verticalAlignment = Alignment.CenterVertically
			) {
				// If the request has no command, the restore button is left out entirely. If it
				// has one, the button is shown but disabled until request.modified is true.
				if(request.command != null){
					IconButton(
						onClick = RestoreRequestAction(
							scope,
							request,
							requestsState,
							requestIndexState,
							urlFocusRequester,
							urlState,
							originalNameState,
							editingNameState,
							requestingState,
							responseState,
							responseVisibleState,
							requestTabItemsSelectedState
						),
						modifier = Modifier.size(44.dp),
						enabled = request.modified
					) {
						val painter =
							rememberImagePainter("play_circle_green_outline_24dp.png")
						Image(painter, "")
					}
				}

				// Save is shown whether or not there is a command. Its action gets varsState on
				// top of every state the restore action gets, and it is enabled only while the
				// request is modified.
				IconButton(
					onClick = LaunchRequestSave(
						scope,
						request,
						requestsState,
						requestIndexState,
						varsState,
						urlFocusRequester,
						urlState,
						originalNameState,
						editingNameState,
						requestingState,
						responseState,
						responseVisibleState,
						requestTabItemsSelectedState
					),
					modifier = Modifier.size(44.dp),
					enabled = request.modified
				) {
					Text("Save")
				}
			}

		}
	}

}

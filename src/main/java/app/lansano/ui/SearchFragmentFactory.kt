/*
 * Builds LansanoResultFragment instances with their search arguments in a Bundle. newInstance
 * stores only the name; newInstanceWithEntries also stores the entries as a JSON string and sets
 * needAddToHistory.
 */
package app.lansano.ui

import android.os.Bundle
import app.calvera.model.EntryEntity
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object SearchFragmentFactory {
	fun newInstance(searchText: String): LansanoResultFragment {
		return LansanoResultFragment().apply {
			arguments = (
				Bundle().apply {
					putString("name", searchText)
				}
			)
		}
	}

	fun newInstanceWithEntries(
		searchText: String?,
		entries: List<EntryEntity>,
	): LansanoResultFragment {
		return LansanoResultFragment().apply {
			arguments = (
				Bundle().apply {
					putString("name", searchText)
					putString("entryList", Json.encodeToString(entries))
					putBoolean("needAddToHistory", true)
				}
			)
		}
	}
}

/*
 * Route holding a query; InnerAudioList opens it through SearchFragmentFactory2.
 */
package app.lansano.ui

import routing.Route

data class ListRoute(val query: String) : Route() {
    override fun toString(): String = "List(query=$query)"
}

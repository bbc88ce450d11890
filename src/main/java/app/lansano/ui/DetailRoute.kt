/*
 * Route holding a name; InnerAudioList opens it as a search page.
 */
package app.lansano.ui

import routing.Route

data class DetailRoute(val name: String) : Route() {
    override fun toString(): String = "Detail(name=$name)"
}

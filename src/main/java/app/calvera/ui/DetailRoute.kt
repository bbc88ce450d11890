/*
 * A navigation route carrying a name. Two DetailRoute instances are equal and hash the same
 * exactly when their names are equal, so either one can serve as the same key.
 */
package app.calvera.ui

import app.speech.ui.SpeechScreens

/**
 * 导航路由: 详情
 */
class DetailRoute(name: String) : SpeechScreens() {
    val name: String = name

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DetailRoute) {
            return false
        }
        if (name != other.name) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "Detail(name=$name)"
    }
}

/*
 * Holds the given ClickAction cast to s_2; the cast throws ClassCastException if the argument is
 * not one.
 */
package app.session

import app.action.ClickAction
import kotlin.jvm.internal.s_2

class SessionHolder(
    session: ClickAction,
) {
    val session: s_2 = session as s_2
}

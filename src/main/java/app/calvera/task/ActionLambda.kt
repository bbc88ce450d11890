/*
 * Ignores its argument: kind 0 returns a new TextInputSession for the owner, and any other kind
 * calls the owner's tap handler and returns Unit.
 */
package app.calvera.task

import app.compose.TextInputSession
import connection.ConnectionHolder

class ActionLambda(val owner: ConnectionHolder, val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> TextInputSession(4, owner)
        else -> {
            owner.handleTap()
            Unit
        }
    }
}

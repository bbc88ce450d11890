package app.compose

import app.support.HandleProvider

/**
 * Holds the function, its ItemMetrics, and a handle provider that StateLambda kind 0 installs
 * later.
 */
class StateHolder(function: Function1<*, *>) {
  var handleProvider: HandleProvider? = null
  val function: Function1<*, *> = function
  val metrics: ItemMetrics = ItemMetrics()
}

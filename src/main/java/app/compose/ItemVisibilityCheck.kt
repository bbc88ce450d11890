/*
 * A Predicate that, on each test call, passes the ref's current element and the fixed index to
 * policy.isVisible, so later changes to the ref are seen.
 */
package app.compose

import app.node.Predicate

class ItemVisibilityCheck(
    val policy: MainViewModel,
    val itemRef: kotlin.jvm.internal.Ref.ObjectRef<SharedItem?>,
    val index: Int
) : Predicate {
    override fun test(): Boolean {
        return policy.isVisible(itemRef.element, index)
    }
}

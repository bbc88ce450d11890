/*
 * Acts as a function over a scope of type j that registers one block of items taken from the items
 * state. Each call reads the current list once and passes it to a ListItemGetter, which supplies
 * the content type, and to a CardListItemLambda, which builds each item with the given colors and
 * spacing. Variant 0 uses getter kind 3 and lambda variant 0. Every other variant uses kind 8 and
 * lambda variant 1.
 */
package app.calvera.home

import A.h_2
import A.j
import R.j0_2
import Z.d_2
import app.calvera.theme.ThemeColors
import app.calvera.ui.ListItemGetter
import app.calvera.ui.NavigationListener
import app.lansano.ui.HomeNavigator2

/**
 * payload is cast according to variant: NavigationListener for 0 and HomeNavigator2 otherwise. A
 * payload of the other type makes invoke throw ClassCastException.
 */
class LazyRowContent(
    val items: j0_2<List<Any>>,
    val payload: Any,
    val content: ThemeColors,
    val spacing: Float,
    val variant: Int,
) : (j) -> Unit {
    override fun invoke(scope: j) {
        when (variant) {
            0 -> {
                // Reading items.value once means the count, the getter and the lambda all see the
                // same list snapshot.
                val value = items.value
                // Adds one interval of value.size items: no key, a content type getter and the item content.
                scope.h.b(
                    value.size,
                    h_2(
                        null,
                        ListItemGetter(
                            kind = 3,
                            items = value
                        ),
                        d_2(
                            true,
                            -632812321,
                            CardListItemLambda(
                                variant = 0,
                                items = value,
                                theme = content,
                                spacing = spacing,
                                state = payload as NavigationListener
                            )
                        )
                    )
                )
            }

            else -> {
                // This has the same shape as variant 0. Only the getter kind, the lambda variant
                // and the payload cast differ.
                val value = items.value
                scope.h.b(
                    value.size,
                    h_2(
                        null,
                        ListItemGetter(
                            kind = 8,
                            items = value
                        ),
                        d_2(
                            true,
                            -632812321,
                            CardListItemLambda(
                                variant = 1,
                                items = value,
                                theme = content,
                                spacing = spacing,
                                state = payload as HomeNavigator2
                            )
                        )
                    )
                )
            }
        }
    }
}

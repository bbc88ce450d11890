/*
 * Three shared consumers, one per class_id, that cast their argument to Number, List or InputCode
 * and discard the result. A value of any other type, or null, makes the cast throw, so each
 * instance accepts only its one type.
 */
package app.text.input

import app.text.field.InputCode
import kotlin.jvm.internal.Lambda

class NoOpConsumer(arity: Int, private val class_id: Int) : Lambda<Unit>(arity), (Any?) -> Unit {

    companion object {
        @JvmField
        val LongConsumer = NoOpConsumer(1, 0)

        @JvmField
        val ListConsumer = NoOpConsumer(1, 1)

        @JvmField
        val TextRangeConsumer = NoOpConsumer(1, 2)
    }

    // Accepts a value of the expected type and ignores it.
    override fun invoke(value: Any?) {
        when (this.class_id) {
            0 -> {
                (value as Number).toLong()
            }

            1 -> {
                value as List<*>
            }

            else -> {
                (value as InputCode).code
            }
        }
    }
}

/*
 * A suspend function object that stores its last argument in value and returns true only when that
 * argument is above zero, so zero, negative zero and NaN give false.
 */
package app.flow

class PositiveFloatLambda() : suspend (Float) -> Boolean {
    var value: Float = 0.0f

    override suspend fun invoke(value: Float): Boolean {
        this.value = value
        return this.value > 0.0f
    }
}

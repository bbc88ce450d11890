/*
 * Function reference that hands a matrix's value array to the input node's layout coordinates
 * through localToScreen. When the coordinates are missing or no longer attached, that call is
 * skipped and the array is left untouched.
 */
package app.text.input

import app.text.layout.NodeCoordinates
import app.text.layout.TransformMatrix
import kotlin.jvm.internal.FunctionReferenceImpl

class LocalToScreenAdapter(private val adapter: TextInputNode) : FunctionReferenceImpl(
    1,
    CursorAnchorController::class.java,
    "localToScreen",
    "startInput\$localToScreen(Landroidx/compose/foundation/text/input/internal/LegacyPlatformTextInputServiceAdapter\$LegacyPlatformTextInputNode;[F)V",
    0
), (TransformMatrix) -> Unit {

    override fun invoke(matrix: TransformMatrix) {
        val values = matrix.values
        var coordinates = adapter.layoutCoordinates.value as NodeCoordinates?
        if (coordinates != null) {
            if (!coordinates.isAttached()) {
                coordinates = null
            }
            coordinates?.localToScreen(values)
        }
    }
}

/*
 * Reads float attributes from a TypedArray for an XML parser and ORs each array's
 * changing-configuration flags into config, while data holds a 64-float scratch buffer.
 */
package android.vectorparse

import P1.ScratchBuffer
import android.content.res.TypedArray
import org.xmlpull.v1.XmlPullParser
import s1.ResultListener

data class AndroidVectorParser(
    val xmlParser: XmlPullParser,
    var config: Int = 0,
) {
    val data: ScratchBuffer = ScratchBuffer().apply { values = FloatArray(64) }

    fun readFloat(typedArray: TypedArray, name: String, i: Int, default: Float): Float {
        // 仅当 XML 中存在该属性时才从 TypedArray 读取
        val value = if (ResultListener.hasAttribute(xmlParser, name)) typedArray.getFloat(i, default) else default
        // Runs even when default is returned, so config still collects the array's flags.
        addConfig(typedArray.changingConfigurations)
        return value
    }

    fun addConfig(extra: Int) {
        config = config or extra
    }
}

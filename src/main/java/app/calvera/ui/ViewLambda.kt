/*
 * Bundles three unrelated callbacks behind one class, chosen by kind, with every argument stored
 * untyped and cast on use. Kinds 0 and 1 build a WebView from the Context passed in, publish it
 * through a MutableState and load an article page from the app's assets. Any other kind runs once
 * per ParagraphInfo, filling a shared FloatArray with selection boxes. Its IntRef cursor and
 * FloatRef running height carry state between calls, so paragraphs must come in order from top to
 * bottom.
 */
package app.calvera.ui

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.ParagraphInfo
import androidx.compose.ui.text.TextRange
import app.calvera.model.Article
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

class ViewLambda(
    val color: Long,
    val target: Any?,
    val state: Any?,
    val callback: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(
        it: Any?,
    ): Any? {
        when (kind) {
            // Kinds 0 and 1 differ only in the third argument passed to VersionWebViewClient.
            0 -> {
                val article = target as Article
                val webViewRef = state as MutableState<Any?>
                val onWebChanged = callback as MutableState<Any?>
                val context = it as Context
                val webView = WebView(context).apply {
                    // The MutableState receives the view before any setting or load, so holders of
                    // webViewRef can reach it as soon as it exists.
                    webViewRef.value = this
                    settings.apply {
                        javaScriptEnabled = true
                        domStorageEnabled = true
                        allowFileAccess = true
                        allowContentAccess = true
                        setSupportZoom(true)
                        builtInZoomControls = false
                        displayZoomControls = false
                    }
                    // Here color holds a packed Compose Color value. Reinterpreted as ULong it
                    // rebuilds the Color, and toArgb turns it into the Int that the View API
                    // takes.
                    setBackgroundColor(Color(color.toULong()).toArgb())
                    webViewClient = VersionWebViewClient(context, onWebChanged, 0)
                    // article.url is appended as a path under the assets' web folder, so it has to
                    // be relative to that folder.
                    loadUrl("file:///android_asset/web/${article.url}")
                }
                return webView
            }

            1 -> {
                val article = target as Article
                val webViewRef = state as MutableState<Any?>
                val onWebChanged = callback as MutableState<Any?>
                val context = it as Context
                val webView = WebView(context).apply {
                    webViewRef.value = this
                    settings.apply {
                        javaScriptEnabled = true
                        domStorageEnabled = true
                        allowFileAccess = true
                        allowContentAccess = true
                        setSupportZoom(true)
                        builtInZoomControls = false
                        displayZoomControls = false
                    }
                    setBackgroundColor(Color(color.toULong()).toArgb())
                    webViewClient = VersionWebViewClient(context, onWebChanged, 1)
                    loadUrl("file:///android_asset/web/${article.url}")
                }
                return webView
            }

            else -> {
                // Writes left, top, right, bottom of every selected character of one paragraph,
                // then moves the boxes down by the height of the paragraphs before it.
                val boxes = target as FloatArray
                // cursorOffset is the next free index in boxes, and currentIndex is the summed
                // height of the earlier paragraphs; both persist across calls.
                val cursorOffset = state as Ref.IntRef
                val currentIndex = callback as Ref.FloatRef
                val result = it as ParagraphInfo
                val last = result.startIndex
                val currentLayoutResult = result.paragraph
                val offsetMapping = result.endIndex
                // In this branch color carries a packed TextRange of the whole selection in
                // text-wide indices, not a colour.
                val range = TextRange(color)
                // Clamps the selection to this paragraph, then converts it to paragraph-local
                // indices. A selection of 5..20 over a paragraph spanning 10..30 gives 10..20,
                // which becomes local 0..10.
                val start =
                    if (last > range.start) result.startIndex else range.start
                val end =
                    if (offsetMapping >= range.end) range.end else offsetMapping
                val selectionMetricsRange =
                    TextRange(result.toLocalIndex(start), result.toLocalIndex(end))
                var resultArrayIndex = cursorOffset.element
                val paragraph = currentLayoutResult.layout
                val startOffset = selectionMetricsRange.start
                val endOffset = selectionMetricsRange.end
                val paragraphIntrinsics = paragraph
                val layout = paragraphIntrinsics.layout
                val text = layout.text
                val textLength = text.length
                // When the selection misses this paragraph, the local end is not greater than the
                // start and these checks throw IllegalArgumentException, so callers pass only
                // overlapping paragraphs. From the cursor on, boxes also needs four floats per
                // selected character.
                require(startOffset >= 0) { "startOffset must be > 0" }
                require(startOffset < textLength) { "startOffset must be less than text length" }
                require(endOffset > startOffset) { "endOffset must be greater than startOffset" }
                require(endOffset <= textLength) { "endOffset must be smaller or equal to text length" }
                val requiredSize = (endOffset - startOffset) * 4
                val remaining = boxes.size - resultArrayIndex
                require(remaining >= requiredSize) { "array.size - arrayStart must be greater or equal than (endOffset - startOffset) * 4" }
                val startLine = layout.getLineForOffset(startOffset)
                // endOffset is exclusive, so the last selected character sits at endOffset - 1.
                val endLine = layout.getLineForOffset(endOffset - 1)
                val positionCache = K0.g_2(paragraphIntrinsics)
                var line = startLine
                while (line <= endLine) {
                    val lineStart = layout.getLineStart(line)
                    val lineEnd = paragraphIntrinsics.getLineEnd(line)
                    // Each line contributes only the part of the selection that falls inside it. A
                    // selection of 3..12 over lines spanning 0..8 and 8..16 gives the segments
                    // 3..8 and 8..12.
                    val segmentStart = max(startOffset, lineStart)
                    val segmentEnd = min(endOffset, lineEnd)
                    val lineTop = paragraphIntrinsics.getLineTop(line)
                    val lineBottom = paragraphIntrinsics.getLineBottom(line)
                    val isRtlLine =
                        layout.getParagraphDirection(line) == 1
                    var index = segmentStart
                    while (index < segmentEnd) {
                        val isRtlCharacter = layout.isRtlCharAt(index)
                        val left: Float
                        val right: Float
                        // In each case the index+1 value becomes left exactly when isRtlCharacter
                        // is true. The last argument is true exactly when isRtlLine and
                        // isRtlCharacter differ.
                        if (isRtlLine && !isRtlCharacter) {
                            left = positionCache.a(index, false, false, true)
                            right = positionCache.a(index + 1, true, true, true)
                        } else if (isRtlLine && isRtlCharacter) {
                            val l2 = positionCache.a(index, false, false, false)
                            val r = positionCache.a(index + 1, true, true, false)
                            right = l2
                            left = r
                        } else if (!isRtlLine && isRtlCharacter) {
                            right = positionCache.a(index, false, false, true)
                            left = positionCache.a(index + 1, true, true, true)
                        } else {
                            left = positionCache.a(index, false, false, false)
                            right = positionCache.a(index + 1, true, true, false)
                        }
                        // Every character on a line gets the line's full top and bottom, so all
                        // boxes on one line share the same height.
                        boxes[resultArrayIndex] = left
                        boxes[resultArrayIndex + 1] = lineTop
                        boxes[resultArrayIndex + 2] = right
                        boxes[resultArrayIndex + 3] = lineBottom
                        resultArrayIndex += 4
                        index++
                    }
                    line++
                }
                // Advances the cursor by four floats per character of the local range. The loop
                // below steps by four from the old cursor and stops on equality with finishedIndex
                // - 4, which the multiple-of-four gap always reaches.
                val finishedIndex = cursorOffset.element + (selectionMetricsRange.length * 4)
                val currentYOffset = currentIndex.element
                var index = cursorOffset.element
                if (index < finishedIndex) {
                    while (true) {
                        // If the earlier paragraphs sum to 48, a box with top 0 and bottom 20
                        // becomes 48 and 68; left and right stay unchanged.
                        boxes[index + 1] += currentYOffset
                        boxes[index + 3] += currentYOffset
                        if (index == finishedIndex - 4) {
                            break
                        }
                        index += 4
                    }
                }
                // Both refs are updated only after the shift, so the next paragraph's boxes start
                // after these and are offset by this paragraph's height as well.
                cursorOffset.element = finishedIndex
                currentIndex.element += currentLayoutResult.height
                // Returns Unit to fit the (Any?) -> Any? signature; the results leave only through
                // boxes and the two refs.
                return Unit
            }
        }
    }
}

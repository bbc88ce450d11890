/*
 * Dispatches on the variant number to one of nine small tasks, casting its two untyped inputs to
 * the types that variant expects: failed-login handling (0, 1), an image download (2), opening a
 * dictionary app (3), searches (4, 7), job replacement (5), a posted web view task (6) and an
 * observer step for any other number. A mismatched variant and argument throws ClassCastException,
 * except in 2 and 3, which catch it.
 */
package app.iap

import android.graphics.BitmapFactory
import android.widget.Toast
import app.calvera.CalveraRepository
import app.dict.QueryHolder
import app.dict.LansanoRepository
import app.calvera.model.SearchRequestTerm
import app.tasks.ReplaceJobLambda
import app.ui.button.ButtonDeferredTask
import app.web.WebViewHost
import com.zalleren.android.platform.network.model.ApiResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class AsyncTaskLambda(
    private val variant: Int,
    private val primary: Any?,
    private val secondary: Any?
) {

    /**
     * Each branch's last expression is the result: Unit for 0 to 3 and the fallback, the search
     * result for 4 and 7, the stored flag for 5, and the view or null for 6.
     */
    suspend fun run(): Any? = when (this.variant) {
        0 -> {
            primary as IapManager
            secondary as ApiResponse<*>
            primary.preferences().edit().remove(primary.pendingProductKey).apply()
            Toast.makeText(primary.context, "登录失败: ${secondary.message}", Toast.LENGTH_LONG)
                .show()
        }

        1 -> {
            primary as IapManager
            val ex = secondary as Exception
            primary.preferences().edit()
                .remove(primary.pendingProductKey)
                .apply()
            Toast.makeText(primary.context, "登录异常: ${ex.message}", Toast.LENGTH_SHORT).show()
        }

        2 -> {
            try {
                var urlStr = primary as String
                // Only images served over HTTPS are loaded
                if (urlStr.startsWith("http://", false)) {
                    urlStr = urlStr.replace("http://", "https://")
                }
                if (!urlStr.startsWith("https://", false)) {
                    throw IOException("Unsecure protocol")
                }
                val url = URL(urlStr)
                val connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 10000
                connection.connect()
                val inputStream = connection.inputStream
                // decodeStream yields null for data it cannot decode, and that null is still
                // stored in the holder.
                val bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
                (secondary as R.j0_2).value = bitmap
            } catch (e: Exception) {
                // Any failure, including the rejected scheme, only prints the trace, and the
                // holder's value is then left unchanged.
                e.printStackTrace()
            }
            Unit
        }

        3 -> {
            try {
                val holder = primary as QueryHolder
                val word = (secondary as Ref.ObjectRef<*>).element as String
                holder.openDictionaryApp(word)
            } catch (e: Exception) {
                println("无法打开字典应用: ${e.message}")
            }
            Unit
        }

        4 -> {
            val repository = primary as CalveraRepository
            val searchRequest = secondary as SearchRequestTerm
            repository.search(1, 20, searchRequest)
        }

        5 -> {
            val scope = primary as CoroutineScope
            val handle = secondary as I.h_2
            // The current job is taken out of the slot atomically and handed to the new job
            // together with the handle.
            val oldJob = handle.a.getAndSet(null) as Job?
            val newJob = scope.launch {
                ReplaceJobLambda(13, oldJob, handle).run()
            }
            var stored: Boolean
            // Retry while the slot is empty again; give up once another job holds it
            while (true) {
                // If compareAndSet fails only because the slot was emptied again between calls,
                // the loop retries; a non-null value means another caller won, so the result is
                // false while newJob keeps running.
                if (handle.a.compareAndSet(null, newJob)) {
                    stored = true
                    break
                }
                if (handle.a.get() != null) {
                    stored = false
                    break
                }
            }
            stored
        }

        6 -> {
            val view = (primary as WebViewHost).webView
            if (view != null) {
                val clickId = secondary as String
                view.post(ButtonDeferredTask(2, view, clickId))
            }
            view
        }

        7 -> {
            val repository = primary as LansanoRepository
            val searchRequest = secondary as SearchRequestTerm
            repository.search(1, 20, searchRequest)
        }

        else -> {
            val scope = primary as CoroutineScope
            val observer = secondary as androidx.lifecycle.p_2
            val registry = observer.a
            // The observer reaches registry.a only when registry.d compares at or after
            // INITIALIZED; otherwise the scope's whole context is cancelled, which also stops its
            // other coroutines.
            if (registry.d.compareTo(androidx.lifecycle.o_2.INITIALIZED) >= 0) {
                registry.a(observer)
            } else {
                scope.coroutineContext.cancel()
            }
            Unit
        }
    }
}

/*
 * Supplies a TextConverter for the configured scheme and converts text with it. For the identity
 * scheme, loadMapping returns IdentityTransform. For any other scheme it loads the scheme's JSON
 * mapping and its .sha256 file from assets once, on the IO dispatcher, and caches the Deferred so
 * every caller awaits the same load. A second check inside the mutex keeps concurrent first
 * callers from starting two loads.
 */
package app.mapping

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex

class TextConverter2(context: Context) {

    private val assets: AssetManager = context.applicationContext.assets
    private val loader: MappingLoader = MappingLoader()
    private val lock: Mutex = Mutex()
    private val scheme: String = "identity"
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))

    /** Shared load of the mapping; created once under [lock]. */
    @Volatile
    private var mapping: Deferred<TextConverter>? = null

    suspend fun loadMapping(): TextConverter {
        // With scheme fixed at "identity", every call returns IdentityTransform here.
        if ("identity" == scheme) {
            return IdentityTransform
        }
        // Fast path without the lock: once the Deferred is set, callers just await it, so a failed
        // load rethrows the same exception on every later call.
        val _mapping = mapping
        if (_mapping != null) {
            return _mapping.await()
        }
        lock.lock()
        val deferred = try {
            // Checked again under the lock because another caller may have stored a Deferred
            // between the unlocked read and acquiring the mutex.
            val existing = mapping
            if (existing == null) {
                scope.async {
                    try {
                        assets.open("text-conversion/${scheme}.json").use { jsonStream ->
                            assets.open("text-conversion/${scheme}.sha256").use { hashStream ->
                                loader.load(jsonStream, hashStream, scheme)
                            }
                        }
                    } catch (exception: CancellationException) {
                        throw exception
                    } catch (throwable: Throwable) {
                        // Errors are normalised to MappingException: an existing one is kept, an
                        // IOException such as a missing asset becomes ASSET_MISSING, and anything
                        // else becomes TRIE_BUILD_ERROR.
                        val converterException = when (throwable) {
                            is MappingException -> throwable
                            is IOException -> MappingException(MappingError.ASSET_MISSING, throwable)
                            else -> MappingException(MappingError.TRIE_BUILD_ERROR, throwable)
                        }
                        Log.w("ScriptConverter", "Text conversion mapping load failed: ${converterException.code}")
                        throw converterException
                    }
                }.also { mapping = it }
            } else {
                existing
            }
        } finally {
            // Unlocking in finally releases the mutex even if starting the async load throws.
            lock.unlock()
        }
        // Awaiting after unlock lets other callers reach the shared Deferred while the load is
        // still running.
        return deferred.await()
    }

    suspend fun convert(text: String): String? {
        return loadMapping().convert(text)
    }

    companion object {
        /**
         * Matches 1 to 80 characters drawn from letters, digits, dot, underscore and hyphen.
         */
        private val SCHEME_PATTERN = Regex("[A-Za-z0-9._-]{1,80}")
    }
}

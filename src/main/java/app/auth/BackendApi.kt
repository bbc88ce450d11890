/*
 * Wraps a Retrofit backend service whose OkHttp client attaches the current access token to each
 * request, and keeps tokens and the signed-in user's id, nickname and avatar in the private
 * "auth_prefs" SharedPreferences. Two StateFlows mirror the access token and user info in memory,
 * and saveTokens, saveUserInfo and clearSession update the preferences and the flows together. The
 * payment and entitlement calls turn backend envelopes whose code is not 0, and thrown exceptions,
 * into logged null returns or result objects instead of letting them propagate. Callers share one
 * instance through getInstance.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.zalleren.android.platform.network.BackendService
import com.zalleren.android.platform.network.model.ApiResponse
import com.zalleren.android.platform.network.model.CreatePaymentOrderRequest
import com.zalleren.android.platform.network.model.CreatePaymentOrderResponse
import com.zalleren.android.platform.network.model.Entitlement
import com.zalleren.android.platform.network.model.LogoutRequest
import com.zalleren.android.platform.network.model.PaymentOrderQueryResult
import com.zalleren.android.platform.network.model.PaymentQueryResponse
import com.zalleren.android.platform.network.model.UserInfo
import app.iap.ConfigLookup
import com.zalleren.android.BuildConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

class BackendApi(context: Context) {

    private val context = context
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Lazy, so it may name apiClient, which is declared below; nothing is built until
     * backendService is first used.
     */
    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BuildConfig.AUTH_BASE_URL)
            .client(apiClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
    }

    val backendService by lazy { retrofit.create(BackendService::class.java) }

    private val apiClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val original = chain.request()
                // Read per request from the flow, so a token stored by saveTokens applies to the
                // next call without rebuilding the client.
                val token = accessToken.value
                // Skip adding token for auth/login and auth/refresh
                val isAuthEndpoint = original.url.encodedPath.contains("/auth/login") ||
                    original.url.encodedPath.contains("/auth/refresh")
                // A null or blank token leaves the request unchanged.
                val request = if (!token.isNullOrBlank() && !isAuthEndpoint) {
                    original.newBuilder()
                        .header("Authorization", "Bearer $token")
                        .build()
                } else {
                    original
                }
                chain.proceed(request)
            }
            .addInterceptor(HttpLoggingInterceptor().apply {
                // Masks the bearer token in log output; bodies are logged only in debug builds.
                redactHeader("Authorization")
                level = if (BuildConfig.DEBUG) {
                    HttpLoggingInterceptor.Level.BODY
                } else {
                    HttpLoggingInterceptor.Level.NONE
                }
            })
            .authenticator(TokenAuthenticator(this))
            .build()
    }

    val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
    }

    /**
     * Seeded from disk at construction, so a token saved in an earlier run is used on the first
     * request.
     */
    private val accessToken = MutableStateFlow(preferences.getString(KEY_ACCESS_TOKEN, null))
    val accessTokenFlow: StateFlow<String?> = accessToken.asStateFlow()

    /**
     * getUserInfo runs here during construction; it only touches preferences, which is lazy and so
     * is created on demand.
     */
    private val _userInfo = MutableStateFlow(getUserInfo())
    val userInfoFlow: StateFlow<UserInfo?> = _userInfo.asStateFlow()

    /**
     * Resolved on every access, not cached.
     */
    val appKey: String get() = ConfigLookup.resolveConfig(context).appKey

    fun clearSession() {
        // Removes every key in the file, tokens and user fields alike; apply writes to disk
        // asynchronously, but the flows below are reset at once.
        preferences.edit().clear().apply()
        accessToken.value = null
        _userInfo.value = null
    }

    suspend fun createPaymentOrder(
        goodsId: String,
        goodsName: String,
        amount: String,
        appId: String
    ): CreatePaymentOrderResponse? {
        // Without a stored user id no request is sent and null is returned.
        val user = getUserInfo() ?: return null
        val userId = user.id ?: return null
        val request = CreatePaymentOrderRequest(
            appId,
            goodsId,
            goodsName,
            userId,
            amount
        )
        return try {
            val resp = backendService.createPaymentOrder(request)
            // Only envelope code 0 counts as success; even then data may itself be null.
            if (resp.code == 0) {
                resp.data
            } else {
                Log.e("BackendApi", "createPaymentOrder failed: ${resp.message}")
                null
            }
        } catch (e: Exception) {
            Log.e("BackendApi", "createPaymentOrder exception", e)
            null
        }
    }

    suspend fun getUserEntitlements(): List<Entitlement>? {
        val user = getUserInfo() ?: return null
        val userId = user.id ?: return null
        return try {
            val resp = backendService.getUserEntitlements(userId)
            if (resp.code == 0) {
                resp.data
            } else {
                Log.e("BackendApi", "getUserEntitlements failed: ${resp.message}")
                null
            }
        } catch (e: Exception) {
            Log.e("BackendApi", "getUserEntitlements exception", e)
            null
        }
    }

    suspend fun logout(): Boolean {
        // The server call is best effort: a missing refresh token skips it and any failure is only
        // printed, and the local session is cleared in either case, so the result is always true.
        val refreshToken = preferences.getString(KEY_REFRESH_TOKEN, null)
        if (refreshToken != null) {
            try {
                backendService.logout(LogoutRequest(refreshToken))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        clearSession()
        return true
    }

    /**
     * Rebuilds the user from preferences on each call rather than reading userInfoFlow; nickname
     * and avatar may be null.
     */
    fun getUserInfo(): UserInfo? {
        val id = preferences.getString(KEY_USER_ID, null) ?: return null
        return UserInfo(
            id = id,
            nickname = preferences.getString(KEY_USER_NICKNAME, null),
            avatarUrl = preferences.getString(KEY_USER_AVATAR, null)
        )
    }

    /**
     * Returns a result instead of throwing; a non-zero code is logged but still returned along
     * with any data.
     */
    suspend fun queryPaymentOrder(orderNum: String): PaymentOrderQueryResult {
        return try {
            val resp = backendService.queryPaymentOrder(orderNum)
            if (resp.code != 0) {
                Log.e("BackendApi", "queryPaymentOrder failed: ${resp.code} ${resp.message}")
            }
            PaymentOrderQueryResult(resp.code, resp.message, resp.data)
        } catch (e: HttpException) {
            // Error responses may still carry the backend's response envelope in the body
            val errorBody = e.response()?.errorBody()?.string()
            // An unparsable or absent body gives null here and falls through to the HTTP status
            // branch.
            val parsed = errorBody?.let {
                runCatching {
                    json.decodeFromString(
                        ApiResponse.serializer(JsonObject.serializer()),
                        it
                    )
                }.getOrNull()
            }
            if (parsed != null) {
                // A data payload that fails to decode becomes null while the envelope's code and
                // message are still kept.
                val data = parsed.data?.let {
                    runCatching {
                        json.decodeFromJsonElement(PaymentQueryResponse.serializer(), it)
                    }.getOrNull()
                }
                Log.e("BackendApi", "queryPaymentOrder failed: ${parsed.code} ${parsed.message}")
                // For example an HTTP 400 whose body is {"code":1002,"message":"x","data":null}
                // yields result(1002, "x", null) rather than result(400, ...).
                PaymentOrderQueryResult(parsed.code, parsed.message, data)
            } else {
                Log.e("BackendApi", "queryPaymentOrder HTTP exception: ${e.code()} ${e.message()}", e)
                PaymentOrderQueryResult(e.code(), e.message(), null)
            }
        } catch (e: Exception) {
            Log.e("BackendApi", "queryPaymentOrder exception", e)
            // -1 marks failures that produced no HTTP response, such as I/O errors.
            PaymentOrderQueryResult(-1, e.message, null)
        }
    }

    fun saveTokens(token: String, refreshToken: String) {
        preferences.edit()
            .putString(KEY_ACCESS_TOKEN, token)
            .putString(KEY_REFRESH_TOKEN, refreshToken)
            .apply()
        // Only the access token is mirrored in memory; the refresh token is read back from
        // preferences when needed.
        accessToken.value = token
    }

    fun saveUserInfo(user: UserInfo?) {
        // A null user is ignored and does not clear stored info; clearSession does that.
        if (user == null) return
        // putString with a null value removes that key, so a user with a null id leaves
        // getUserInfo returning null later.
        preferences.edit()
            .putString(KEY_USER_ID, user.id)
            .putString(KEY_USER_NICKNAME, user.nickname)
            .putString(KEY_USER_AVATAR, user.avatarUrl)
            .apply()
        _userInfo.value = user
    }

    companion object {
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_NICKNAME = "user_nickname"
        private const val KEY_USER_AVATAR = "user_avatar"

        /**
         * Volatile so a thread taking the lock-free path below sees a fully published instance.
         */
        @Volatile
        private var instance: BackendApi? = null

        fun getInstance(context: Context): BackendApi {
            // Fast path with no lock once the instance exists.
            instance?.let { return it }
            // Double-checked so only one instance is ever created; the application context from the
            // first call is the one kept.
            return synchronized(this) {
                instance ?: BackendApi(context.applicationContext).also { instance = it }
            }
        }
    }
}

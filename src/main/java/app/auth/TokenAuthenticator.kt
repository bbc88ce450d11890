/*
 * When OkHttp reports an auth failure, exchanges the stored refresh token for new tokens with a
 * blocking backend call and replays the request with the new bearer token. A refused refresh
 * clears the session; any null return tells OkHttp to stop retrying.
 */
package app.auth

import com.zalleren.android.platform.network.model.ApiResponse
import com.zalleren.android.platform.network.model.LoginResult
import com.zalleren.android.platform.network.model.RefreshTokenRequest

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(val manager: BackendApi) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // Because it locks on this instance, concurrent 401s refresh one at a time.
        return synchronized(this) {
        // A failing refresh call gets no retry, which prevents recursion.
        if (response.request.url.encodedPath.startsWith("/auth/refresh")) {
            return null
        }

        val refreshToken = manager.preferences.getString("refresh_token", null) ?: return null

        val refreshResponse: retrofit2.Response<ApiResponse<LoginResult>>

        // A network error returns null without clearing the session.
        try {
            refreshResponse = manager.backendService.refreshTokenSync(RefreshTokenRequest(refreshToken)).execute()
        } catch (e: Exception) {
            return null
        }

        if (refreshResponse.isSuccessful) {
            val body = refreshResponse.body()
            if (body != null && body.code == 0 && body.data != null) {
                val data = body.data!!
                manager.saveTokens(data.token, data.refreshToken)
                return response.request.newBuilder()
                    .header("Authorization", "Bearer " + data.token)
                    .build()
            }
        }

        // Failed to refresh, logout
        // The cleared preferences, token and user together mark the session as logged out.
        manager.clearSession()
        return null
        }
    }
}

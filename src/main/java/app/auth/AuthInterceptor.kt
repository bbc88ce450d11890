/*
 * Adds the stored access token as a Bearer Authorization header to each request; paths matching
 * /login or /auth/refresh pass through unchanged.
 */
package app.auth

import strings.StringUtils

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(val manager: LazyStoreProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val path = original.url.encodedPath

        if (StringUtils.matchesPath(path, "/login") || StringUtils.matchesPath(path, "/auth/refresh")) {
            return chain.proceed(original)
        }

        val builder = original.newBuilder()
        // With no stored token no header is added, and a resulting 401 goes to TokenAuthenticator.
        val token = manager.getPreferences().getString("access_token", null)
        if (token != null) {
            builder.header("Authorization", "Bearer $token")
        }

        return chain.proceed(builder.build())
    }
}

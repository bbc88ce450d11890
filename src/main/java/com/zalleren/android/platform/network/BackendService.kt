/*
 * Retrofit interface to the backend covering WeChat login, token refresh, logout, user
 * entitlements, product lookup and WeChat payment orders. Each result is wrapped in ApiResponse,
 * so callers check isSuccess before reading data. All calls except refreshTokenSync are suspend
 * functions and must run in a coroutine.
 */
package com.zalleren.android.platform.network

import com.zalleren.android.platform.network.model.ApiResponse
import com.zalleren.android.platform.network.model.CreatePaymentOrderRequest
import com.zalleren.android.platform.network.model.CreatePaymentOrderResponse
import com.zalleren.android.platform.network.model.Entitlement
import com.zalleren.android.platform.network.model.LoginResult
import com.zalleren.android.platform.network.model.LogoutRequest
import com.zalleren.android.platform.network.model.PaymentQueryResponse
import com.zalleren.android.platform.network.model.Product
import com.zalleren.android.platform.network.model.RefreshTokenRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BackendService {

    /**
     * Sends code, appKey, grant_type and lang as query parameters. Each path starts with a slash,
     * so Retrofit resolves it from the base URL's host root and drops any path in the base URL.
     */
    @GET("/login/wechat/userinfo")
    suspend fun wechatLogin(
        @Query("code") code: String,
        @Query("appKey") appKey: String,
        @Query("grant_type") grantType: String,
        @Query("lang") lang: String
    ): ApiResponse<LoginResult>

    /**
     * Shares its endpoint and body with refreshTokenSync, so a change to one must be made to the
     * other.
     */
    @POST("/auth/refresh")
    suspend fun refreshToken(
        @Body request: RefreshTokenRequest
    ): ApiResponse<LoginResult>

    /**
     * Blocking variant of [refreshToken] that returns a Retrofit [Call],
     * for callers that cannot suspend.
     */
    @POST("/auth/refresh")
    fun refreshTokenSync(
        @Body request: RefreshTokenRequest
    ): Call<ApiResponse<LoginResult>>

    /**
     * The Unit payload means only code and message carry information.
     */
    @POST("/auth/logout")
    suspend fun logout(
        @Body request: LogoutRequest
    ): ApiResponse<Unit>

    /**
     * userId is URL-encoded into the path segment by Retrofit.
     */
    @GET("/entitlements/user/{userId}")
    suspend fun getUserEntitlements(
        @Path("userId") userId: String
    ): ApiResponse<List<Entitlement>>

    @GET("/products/{id}")
    suspend fun getProduct(
        @Path("id") id: String
    ): ApiResponse<Product>

    @POST("/payments/wechat/create")
    suspend fun createPaymentOrder(
        @Body request: CreatePaymentOrderRequest
    ): ApiResponse<CreatePaymentOrderResponse>

    /**
     * outTradeNo selects the order to query and is URL-encoded into the path.
     */
    @GET("/payments/wechat/query/{outTradeNo}")
    suspend fun queryPaymentOrder(
        @Path("outTradeNo") outTradeNo: String
    ): ApiResponse<PaymentQueryResponse>
}

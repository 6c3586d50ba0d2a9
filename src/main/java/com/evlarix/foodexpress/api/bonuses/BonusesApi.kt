/*
 * Retrofit interface for the bonus, level and invite endpoints. Every method takes the
 * Authorization header value and returns an unexecuted Call, which BonusesRequest builds and then
 * runs.
 */
package com.evlarix.foodexpress.api.bonuses

import com.evlarix.foodexpress.api.profile.ConfigManager

import java.util.ArrayList

import retrofit2.Call

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface BonusesApi {

    /**
     * Posts the product ids as the JSON body and gets back the total bonuses that may be spent on
     * them.
     */
    @POST("basket/limits")
    fun getBonusesCountForProducts(
        @Header("Authorization") userTokenBearer: String,
        @Body productIdsToCount: ArrayList<String>
    ) : Call<BonusesCount>

    @GET("users/me/transactions")
    fun getBonuses(
        @Header("Authorization") userTokenBearer: String,
        @Query("page") pageNumber: Int,
        @Query("per_page") pagingUnit: Int
    ) : Call<BonusModel>

    /**
     * AppId defaults to ConfigManager.shared.appId, read at each Kotlin call that leaves it out.
     */
    @GET("levels")
    fun getAllLevels(
        @Header("Authorization") userTokenBearer: String,
        @Header("AppId") appId: String = ConfigManager.shared.appId
    ) : Call<LevelModel>

    @GET("users/me/invite")
    fun getPromoCode(
        @Header("Authorization") userTokenBearer: String
    ) : Call<PromoCodeModel>

    /**
     * Returns the same response type as getPromoCode, but AppId has no default here and must be
     * passed.
     */
    @GET("invite/check_info")
    fun getPromoCodeByIP(
        @Header("Authorization") userTokenBearer: String,
        @Header("AppId") appId: String
    ) : Call<PromoCodeModel>

    @POST("users/me/invite/reset")
    fun resetPromoCode(
        @Header("Authorization") userTokenBearer: String
    ) : Call<ResetPromoCodeModel>

    @POST("users/me/invite/verify")
    fun verifyPromoCode(
        @Header("Authorization") userTokenBearer: String,
        @Body promoCodeToPost: PromoCodeToPost
    ) : Call<VerifyPromoCodeModel>
}

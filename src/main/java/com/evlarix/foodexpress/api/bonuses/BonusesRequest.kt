/*
 * Wraps BonusesApi for callers. Each method builds one Call with the bearer value from
 * getTokenBearer(), then passes it to runEnqueue together with the caller's MyCallback converted
 * by getConvertedCallback. Results reach callers only through that callback, never as return
 * values.
 */
package com.evlarix.foodexpress.api.bonuses

import com.evlarix.foodexpress.api.BaseProductsRequest
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.common.interfaces.MyCallback

import java.util.ArrayList

class BonusesRequest: BaseProductsRequest<BonusesApi>(BonusesApi::class.java) {

    fun getBonusesCountForProducts(
        productIdsToCount: ArrayList<String>,
        callback: MyCallback<BonusesCount>
    ) {
        val call = get_request().getBonusesCountForProducts(
            getTokenBearer(),
            productIdsToCount
        )
        runEnqueue(call, super.getConvertedCallback(callback))
    }

    fun getBonuses(
        callback: MyCallback<BonusModel>
    ) {
        // Only page 0, with 50 entries per page, is requested; no method here asks for later
        // pages.
        val call = get_request().getBonuses(
            getTokenBearer(),
            0, // pageNumber
            50 // pagingUnit
        )
        runEnqueue(call, super.getConvertedCallback(callback))
    }

    fun getAllLevels(
        callback: MyCallback<LevelModel>
    ) {
        // AppId is left out, so the interface default, ConfigManager.shared.appId, is sent.
        val call = get_request().getAllLevels(getTokenBearer())
        runEnqueue(call, super.getConvertedCallback(callback))
    }

    fun getPromoCode(
        callback: MyCallback<PromoCodeModel>
    ) {
        val call = get_request().getPromoCode(getTokenBearer())
        runEnqueue(call, super.getConvertedCallback(callback))
    }

    fun getPromoCodeByIP(callback: MyCallback<PromoCodeModel>) {
        // Unlike getAllLevels, this passes the AppId header explicitly, because the interface
        // gives it no default.
        val call = get_request().getPromoCodeByIP(
            getTokenBearer(),
            ConfigManager.shared.appId
        )
        runEnqueue(call, super.getConvertedCallback(callback))
    }

    fun resetPromoCode(callback: MyCallback<ResetPromoCodeModel>) {
        val call = get_request().resetPromoCode(getTokenBearer())
        runEnqueue(call, super.getConvertedCallback(callback))
    }

    fun verifyPromoCode(promoCodeToPost: PromoCodeToPost, callback: MyCallback<VerifyPromoCodeModel>) {
        // The code to verify travels as the JSON body under the key code.
        val call = get_request().verifyPromoCode(getTokenBearer(), promoCodeToPost)
        runEnqueue(call, super.getConvertedCallback(callback))
    }
}

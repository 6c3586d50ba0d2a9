/*
 * Returns the activity, fragment manager and categories UI type it was constructed with,
 * unchanged. Each promotion load is handed to a new RequestMenu, and its results are delivered
 * through the callback.
 */
package com.evlarix.foodexpress.core.fragm_menu

import android.app.Activity

import androidx.fragment.app.FragmentManager

import com.evlarix.foodexpress.api.menu.PromotionsModel
import com.evlarix.foodexpress.api.menu.RequestMenu
import com.evlarix.foodexpress.common.interfaces.MyCallback

class MenuModel(
        private val _activity: Activity,
        private val _fragmentManager: FragmentManager,
        private val _catUiType: Int
) : MenuContract.TModel {

    override fun getActivity(): Activity {
        return _activity
    }

    override fun getFragmentManager(): FragmentManager {
        return _fragmentManager
    }

    override fun getCategoriesUiType(): Int {
        return _catUiType
    }

    override fun loadPromotions(callback: MyCallback<PromotionsModel>) { RequestMenu().getPromotions(callback) }

}

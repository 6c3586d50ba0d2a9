package com.evlarix.foodexpress.appManagers.helpers

import com.evlarix.foodexpress.appManagers.data.PreferenceManager

/**
 * UI constructor settings (menu layout type, products loading type), kept in preferences so they
 * survive a logout.
 */
class ConstructorManager(private val _prefManager: PreferenceManager) {

    /**
     * Read through to preferences on each access, so a new stored value shows at once.
     */
    val categoriesUiType: Int
        get() = _prefManager.categoriesUiType

    var productLoadingType: Int
        get() = _prefManager.productsLoadType
        set(value) {
            // Written straight to preferences; no copy is kept here.
            _prefManager.productsLoadType = value
        }
}

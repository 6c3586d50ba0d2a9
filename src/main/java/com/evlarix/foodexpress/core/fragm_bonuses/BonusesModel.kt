/*
 * Holds the page manager the presenter uses to obtain child fragments.
 */
package com.evlarix.foodexpress.core.fragm_bonuses

import com.evlarix.foodexpress.appManagers.PageManager

class BonusesModel(val pageManager: PageManager) : BonusesContract.TModel {

}

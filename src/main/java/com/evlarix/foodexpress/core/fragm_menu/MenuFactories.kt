/*
 * Resolves a MenuConstructor from a MenuFactory; the constructor first sets up the pager with a
 * MenuPresenter and then builds the menu view for a given context.
 */
package com.evlarix.foodexpress.core.fragm_menu

import android.content.Context
import android.view.View

class MenuFactories {
    companion object {

        fun create(menuFactory: MenuFactory): MenuConstructor {
            return menuFactory.getMenuConstructor()
        }
    }

    interface MenuFactory {
        fun getMenuConstructor(): MenuConstructor
    }

    interface MenuConstructor {
        fun initPager(menuPresenter: MenuPresenter)
        fun getMenuView(context: Context): View
    }
}

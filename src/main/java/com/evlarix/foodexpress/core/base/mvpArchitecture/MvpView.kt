/*
 * View-side contract for a screen: setup through configure and firstInit, view initialisation,
 * data loading and back handling. It also covers on-screen messages through error alerts, toasts
 * and a snackbar.
 */
package com.evlarix.foodexpress.core.base.mvpArchitecture

import android.os.Bundle
import com.evlarix.foodexpress.appManagers.PageManager

interface MvpView {

    fun freeView()

    /**
     * A null default means no Bundle; implementations read their screen input from it when one is
     * given.
     */
    fun firstInit(arguments: Bundle? = null)

    // синхронный метод инициализации
    fun lightInitViews()

    fun loadData()

    fun configure(
        layoutId: Int,
        pageManager: PageManager,
        fragmentArgs: Bundle? = null
    )

    fun onBackClick()

    // сообщения на экране

    fun showErrorAlert(
        message: String,
        hideTitle: Boolean = false
    )

    fun showErrorAlertWithCallback(
        message: String,
        callback: () -> Unit
    )

    fun showTopToast(message: String)

    fun showToast(message: String)

    fun showSnackbar(message: String)

    fun closePageAndUpdatePrev()
}

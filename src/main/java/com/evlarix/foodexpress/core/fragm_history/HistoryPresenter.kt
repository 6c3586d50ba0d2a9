/*
 * History presenter that hands the model to BasePresenter and keeps a FragmentManager privately.
 */
package com.evlarix.foodexpress.core.fragm_history

import androidx.fragment.app.FragmentManager

import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class HistoryPresenter(model : HistoryModel,
                       private val _fragmentManager : FragmentManager
) : BasePresenter<HistoryView, HistoryModel>(model),
    HistoryContract.TPresenter<HistoryView>
{

}

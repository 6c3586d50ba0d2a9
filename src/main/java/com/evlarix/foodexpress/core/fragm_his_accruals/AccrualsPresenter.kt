/*
 * Fetches bonuses when its view attaches, converts them to MappedBonus, sorts them newest first
 * and splits them into groups by day for the view. The callback either passes the grouped list to
 * showBonusHistory or shows the error text through the view. getSortedBonuses expects its input to
 * be ordered by date already, since it starts a new group only when the day changes between
 * neighbouring entries.
 */
package com.evlarix.foodexpress.core.fragm_his_accruals

import com.evlarix.foodexpress.api.bonuses.BonusModel
import com.evlarix.foodexpress.api.bonuses.BonusesRequest
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter
import java.util.ArrayList
import java.util.Date

class AccrualsPresenter(model: AccrualsModel) : BasePresenter<AccrualsCell, AccrualsModel>(model),
    AccrualsContract.TPresenter<AccrualsCell> {

    override fun attachView(view: AccrualsCell) {
        super.attachView(view)
        val request = BonusesRequest()
        request.getBonuses(object : MyCallback<BonusModel> {
            override fun onResult(receivedObject: BonusModel) {
                val bonuses =
                    ArrayList<MappedBonus>()
                for (bonus in receivedObject.bonuses.values) {
                    bonuses.add(
                        MappedBonus(
                            Date(bonus.createdAt.toLong()),
                            bonus.value.toDouble(),
                            bonus.description
                        )
                    )
                }
                // Lists of zero or one element need no sorting.
                if (bonuses.size > 1) {
                    bonuses.sortByDescending { it.date }
                }
                val sorted = getSortedBonuses(bonuses)
                view.showBonusHistory(sorted)
            }

            // The list stays as it was, and the error is shown.
            override fun onError(error: String) { mvpView?.showErrorAlert(error) }
        })
    }

    /**
     * Builds groups from consecutive entries that share a calendar day. For example, entries on
     * day A, day A and then day B give [[A, A], [B]]. An empty input gives an empty list.
     */
    fun getSortedBonuses(bonuses: List<MappedBonus>): List<List<MappedBonus>> {
        val sorted = ArrayList<List<MappedBonus>>()
        var bonusesOfDate = ArrayList<MappedBonus>()
        var currentIterationDate: Date? = null
        for (bonus in bonuses) {
            if (currentIterationDate != null) {
                // Year, month and day of month are compared together, in the device's local time
                // zone, so the same day number in different months still starts a new group.
                if (bonus.date.year != currentIterationDate.year
                    || bonus.date.month != currentIterationDate.month
                    || bonus.date.date != currentIterationDate.date) {
                    // The finished group is stored, and the current bonus becomes the first entry
                    // of the next group.
                    sorted.add(bonusesOfDate)
                    bonusesOfDate = ArrayList()
                    currentIterationDate = bonus.date
                }
            } else {
                currentIterationDate = bonus.date
                bonusesOfDate = ArrayList()
            }
            bonusesOfDate.add(bonus)
        }
        // The last group is never closed inside the loop, so it is added here.
        if (bonusesOfDate.size > 0) {
            sorted.add(bonusesOfDate)
        }
        return sorted
    }
}

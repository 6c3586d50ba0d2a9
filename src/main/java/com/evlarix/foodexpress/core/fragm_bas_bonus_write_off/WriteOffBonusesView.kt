/*
 * Shows a sliding-up panel with the number of bonuses to be written off, and leaves the page once
 * that panel is collapsed or hidden. firstInit creates the presenter and reads the bonus count,
 * lightInitViews wires listeners and the amount text, and loadData expands the panel. The fade
 * area, background, close, cancel and accept controls all call hidePanel, and the state listener
 * then pops the page. Accept also sets _isPrevPageNeedUpdate.
 */
package com.evlarix.foodexpress.core.fragm_bas_bonus_write_off

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class WriteOffBonusesView : BaseFragmAndView<WriteOffBonusesModel, WriteOffBonusesView, WriteOffBonusesPresenter>(), WriteOffBonusesContract.TView {

    /**
     * Set in firstInit and shown by lightInitViews, so firstInit must run first or the text shows
     * 0.
     */
    private var bonusesAmount: Int = 0

    /**
     * Returns false when the panel or its state is missing. Throws if the fragment view does not
     * exist yet.
     */
    fun isPanelHidden(): Boolean =

        view!!.findViewById<SlidingUpPanelLayout>(R.id.bonusWriteOffPageSlidingUp)?.let {

            val state: SlidingUpPanelLayout.PanelState? = it.panelState
            state?.let { panelState -> isPanelHidden(panelState) }

        } ?: false

    /**
     * Both COLLAPSED and HIDDEN count as hidden, so collapsing the panel is enough to make the
     * listener close the page.
     */
    private fun isPanelHidden(panelState: SlidingUpPanelLayout.PanelState): Boolean =

        when (panelState) {

            SlidingUpPanelLayout.PanelState.COLLAPSED, SlidingUpPanelLayout.PanelState.HIDDEN -> true
            else -> false
        }

    // самая обычная закрытие фрагмента (пэйджа), то есть возврат на предыдущий экран
    private fun closeFragment() { _pageManager.onBackPressed() }

    /**
     * Requires the fragment view to exist.
     */
    private fun initSlidingPanel() {

        // добавляем слушателя нажатий на экран

        view!!.findViewById<SlidingUpPanelLayout>(R.id.bonusWriteOffPageSlidingUp)?.setFadeOnClickListener {

            hidePanel()
        }

        view!!.findViewById<LinearLayout>(R.id.backgroundLayout)?.let {

            it.setOnClickListener {

                hidePanel()
            }
        }

        // когда панель закрыта, закрываем фрагмент

        view!!.findViewById<SlidingUpPanelLayout>(R.id.bonusWriteOffPageSlidingUp)?.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {

            override fun onPanelSlide(panel: View?, slideOffset: Float) {}

            override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState,
                                             newState: SlidingUpPanelLayout.PanelState) {

                // The transition into COLLAPSED that hidePanel causes ends here in closeFragment.
                if (isPanelHidden(newState)) {

                    closeFragment()
                }
            }
        })
    }

    override fun firstInit(arguments: Bundle?) {

        // init mvp objects

        val model = WriteOffBonusesModel()
        _mvpPresenter = WriteOffBonusesPresenter(model)
        _mvpPresenter.attachView(this)

        // A null Bundle gives 0, and so does a missing key.
        bonusesAmount = arguments?.getInt(BUNDLE_KEY_BONUSES) ?: 0
    }

    fun hidePanel() {

        view!!.findViewById<SlidingUpPanelLayout>(R.id.bonusWriteOffPageSlidingUp)?.let {

            it.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED  // скрываем панельку
        }
    }

    override fun lightInitViews() {

        // оживляем нашу панелечку

        initSlidingPanel()

        view!!.findViewById<TextViewColors>(R.id.write_off_bonuses_amount)?.let {

            // Example: a bonusesAmount of 150 gives "-150 бонусов".
            it.text = "-$bonusesAmount бонусов"
        }

        // setup btns listeners

        view!!.findViewById<ImageViewBackgrDarkColors>(R.id.bonusWriteOffPageCloseBtn)?.let {

            it.setOnClickListener {

                hidePanel()
            }
        }

        view!!.findViewById<ButtonColors>(R.id.bonusWriteOffPageCancelBtn)?.let {

            it.setOnClickListener {

                hidePanel()
            }
        }

        view!!.findViewById<ButtonColors>(R.id.bonusWriteOffPageAccertBtn)?.let {

            it.setOnClickListener {

                // Set before hidePanel, so the flag is already true when the collapse leads to
                // closeFragment. Close and cancel leave it unset.
                _isPrevPageNeedUpdate = true
                hidePanel()
            }
        }
    }

    override fun loadData() {

        super.loadData()

        // открываем панельку

        view!!.findViewById<SlidingUpPanelLayout>(R.id.bonusWriteOffPageSlidingUp)?.let {

            // EXPANDED is not a hidden state, so opening the panel does not trigger the close
            // listener.
            it.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }
    }
}

/*
 * Shows the history screen as a sliding-up panel. The panel holds a three-page pager with hint,
 * orders and accruals pages, under a tab row whose bold tab and animated underline follow the
 * selected page. lightInitViews wires every view once the layout exists: tab taps switch pages,
 * and each page change restyles the tabs and gives the selected page's scrolling child to the
 * panel. The bonus balance is shown and kept current through the shared CurrentUser listener. The
 * background, the collapse icon or a drag can collapse the panel, which ends in the page manager's
 * back navigation when isPanelHidden accepts the new state.
 */
package com.evlarix.foodexpress.core.fragm_history

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.api.profile.CurrentUserListener
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.isPanelHidden
import com.evlarix.foodexpress.common.customViews.base.layoutsColors.LinearLayoutColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_his_accruals.AccrualsCell
import com.evlarix.foodexpress.core.fragm_his_hint.HisHintCell
import com.evlarix.foodexpress.core.fragm_his_orders.HisOrderCell
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class HistoryView : BaseFragmAndView<HistoryModel, HistoryView, HistoryPresenter>(), HistoryContract.TView, CurrentUserListener {

    /**
     * Restores a tab to normal weight and makes it tappable again, undoing highlightTextView.
     */
    private fun fadeTextView(textView: TextView) {
        textView.setTypeface(Typeface.DEFAULT)
        textView.isClickable = true
    }

    /**
     * Collapses the panel and stops balance updates; any navigation back happens afterwards in
     * onPanelStateChanged, not here.
     */
    private fun hidePanel() {
        val slidingPanelLayout = view!!.findViewById<SlidingUpPanelLayout>(R.id.viewGroupHistorySlide)
        slidingPanelLayout?.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        CurrentUser.shared.removeListener(this)
    }

    /**
     * Marks the current tab bold and non-clickable, so tapping the tab that is already selected
     * does nothing.
     */
    private fun highlightTextView(textView: TextView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD)
        textView.isClickable = false
    }

    /**
     * A tap on the background collapses the panel, and every panel state that isPanelHidden
     * accepts, however it was reached, triggers the page manager's back navigation.
     */
    private fun initSlidingPanel() {
        view!!.findViewById<LinearLayout>(R.id.backgroundLayout)?.setOnClickListener { hidePanel() }
        view!!.findViewById<SlidingUpPanelLayout>(R.id.viewGroupHistorySlide)?.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {
            }

            override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
                if (isPanelHidden(newState)) _pageManager.onBackPressed()
            }
        })
    }

    /**
     * Reads the balance from CurrentUser.shared rather than from the argument and rounds it to a
     * whole number, so 12.6 shows as "13".
     */
    override fun balanceDidChanged(newBalance: Float?) {
        view!!.findViewById<TextView>(R.id.textHistoryBonusesAmount).text = String.format("%.0f", CurrentUser.shared.balance)

    }

    /**
     * Builds the presenter with a fresh model and the fragment manager and attaches this view, so
     * the presenter exists before the other lifecycle steps use it.
     */
    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = HistoryPresenter(HistoryModel(), requireFragmentManager())
        _mvpPresenter.attachView(this)

    }

    override fun lightInitViews() {
        initSlidingPanel()
        view!!.findViewById<ImageView>(R.id.imageHistoryCollapse).setOnClickListener { hidePanel() }
        // The empty listener makes the content clickable, so taps on it are consumed instead of
        // reaching the background, whose listener collapses the panel.
        view!!.findViewById<LinearLayoutColors>(R.id.linLayHistorySlideMainContent).setOnClickListener {}
        val orientation = GradientDrawable.Orientation.TOP_BOTTOM
        // The header background fades from top to bottom between the two navigation bar gradient
        // colors taken from ThemeManager.
        val gradientDrawable = GradientDrawable(orientation, intArrayOf(ThemeManager.getColor(ThemeManager.key_navigationBarGradientFirstColor), ThemeManager.getColor(ThemeManager.key_navigationBarGradientColor)))
        val density = context?.resources?.displayMetrics?.density
        density?.let {
            // Only the top corners are rounded
            val radius = 60f / it
            // The values are x/y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners, so the last two pairs keep the bottom corners square.
            gradientDrawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        view!!.findViewById<LinearLayout>(R.id.gradientLinearLayout).background = gradientDrawable
        // Each tab tap bolds the tapped tab, fades the others and moves the pager. Once the page
        // changes, onPageSelected applies the styling again and moves the underline.
        view!!.findViewById<TextViewColors>(R.id.textHistoryAccrualSwitch).setOnClickListener {
            highlightTextView(it as TextView)
            fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryAccrualSwitch))
            fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryHintSwitch))
            view!!.findViewById<ViewPager>(R.id.viewPagerHistoryContainer).setCurrentItem(ViewPagerPositions.VIEW_PAGER_POSITION_ACCRUAL)
        }
        view!!.findViewById<TextViewColors>(R.id.textHistoryOrderSwitch).setOnClickListener {
            highlightTextView(it as TextView)
            fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryOrderSwitch))
            fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryHintSwitch))
            view!!.findViewById<ViewPager>(R.id.viewPagerHistoryContainer).setCurrentItem(ViewPagerPositions.VIEW_PAGER_POSITION_ORDER)
        }
        view!!.findViewById<TextViewColors>(R.id.textHistoryHintSwitch).setOnClickListener {
            highlightTextView(it as TextView)
            fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryAccrualSwitch))
            fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryOrderSwitch))
            view!!.findViewById<ViewPager>(R.id.viewPagerHistoryContainer).setCurrentItem(ViewPagerPositions.VIEW_PAGER_POSITION_HINT)
        }
        // The list order sets the page indices, so it must match ViewPagerPositions.
        val pagerAdapter = HistoryPagerAdapter(childFragmentManager, _pageManager, listOf(_pageManager.getHistoryHintFragm(), _pageManager.getHisOrders(), _pageManager.getHistoryAccrualsFragm()))
        view!!.findViewById<ViewPager>(R.id.viewPagerHistoryContainer).setAdapter(pagerAdapter)

        view!!.findViewById<ViewPager>(R.id.viewPagerHistoryContainer).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // For a known position, the panel gets the page's scrolling view, so scrolling inside
            // that list works instead of dragging the panel. The type check skips this step if the
            // adapter item is of another class. The tabs are then restyled, and the tab's id is
            // returned for the underline.
            override fun onPageSelected(position: Int) {
                val textResId = when (position) {
                    ViewPagerPositions.VIEW_PAGER_POSITION_HINT -> {
                        if (pagerAdapter.getItem(ViewPagerPositions.VIEW_PAGER_POSITION_HINT) is HisHintCell) {
                            val scrollView = (pagerAdapter.getItem(ViewPagerPositions.VIEW_PAGER_POSITION_HINT) as HisHintCell).getScrollView()
                            view!!.findViewById<SlidingUpPanelLayout>(R.id.viewGroupHistorySlide)?.setScrollableView(scrollView)
                        }
                        highlightTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryHintSwitch))
                        fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryAccrualSwitch))
                        fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryOrderSwitch))
                        R.id.textHistoryHintSwitch
                    }
                    ViewPagerPositions.VIEW_PAGER_POSITION_ACCRUAL -> {
                        if (pagerAdapter.getItem(ViewPagerPositions.VIEW_PAGER_POSITION_ACCRUAL) is AccrualsCell) {
                            val recyclerView = (pagerAdapter.getItem(ViewPagerPositions.VIEW_PAGER_POSITION_ACCRUAL) as AccrualsCell).recycler
                            view!!.findViewById<SlidingUpPanelLayout>(R.id.viewGroupHistorySlide)?.setScrollableView(recyclerView)
                        }
                        highlightTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryAccrualSwitch))
                        fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryOrderSwitch))
                        fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryHintSwitch))
                        R.id.textHistoryAccrualSwitch
                    }
                    ViewPagerPositions.VIEW_PAGER_POSITION_ORDER -> {
                        if (pagerAdapter.getItem(ViewPagerPositions.VIEW_PAGER_POSITION_ORDER) is HisOrderCell) {
                            val recyclerView = (pagerAdapter.getItem(ViewPagerPositions.VIEW_PAGER_POSITION_ORDER) as HisOrderCell).getRecycler()
                            view!!.findViewById<SlidingUpPanelLayout>(R.id.viewGroupHistorySlide)?.setScrollableView(recyclerView)
                        }
                        highlightTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryOrderSwitch))
                        fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryAccrualSwitch))
                        fadeTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryHintSwitch))
                        R.id.textHistoryOrderSwitch
                    }
                    else -> null
                }
                textResId?.let {
                    // Slides the underline over 300 ms to the x position of the selected tab.
                    view!!.findViewById<LinearLayout>(R.id.underlineSlider).animate().x(view!!.findViewById<TextViewColors>(textResId).x).setDuration(300).start()
                }

            }
        })

        // The pager starts on page 0 without calling onPageSelected, so the hint tab is bolded
        // here directly to match.
        highlightTextView(view!!.findViewById<TextViewColors>(R.id.textHistoryHintSwitch))
        view!!.findViewById<TextView>(R.id.textHistoryBonusesAmount).text = String.format("%.0f", CurrentUser.shared.balance)
        // Registers this view for balanceDidChanged calls; only hidePanel removes it again.
        CurrentUser.shared.addListener(this)

        // Give the hint page's scroll view to the sliding panel once the pager has set it up,
        // unless the page was left before then
        Handler().postDelayed({
            // The block runs 300 ms later, so the view check stops it from using a view that has
            // been destroyed by then.
            if (view != null && pagerAdapter.getItem(ViewPagerPositions.VIEW_PAGER_POSITION_HINT) is HisHintCell) {
                val scrollView = (pagerAdapter.getItem(ViewPagerPositions.VIEW_PAGER_POSITION_HINT) as HisHintCell).getScrollView()
                view!!.findViewById<SlidingUpPanelLayout>(R.id.viewGroupHistorySlide)?.setScrollableView(scrollView)
            }

        }, 300)
    }

    override fun loadData() {
        super.loadData()
        // Opens the panel fully right after the base class has loaded its data.
        view!!.findViewById<SlidingUpPanelLayout>(R.id.viewGroupHistorySlide).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
    }
}

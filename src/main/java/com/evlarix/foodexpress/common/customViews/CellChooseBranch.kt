package com.evlarix.foodexpress.common.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * Branch chooser of NavigatePagesView: one ViewChooseBranch row per branch, on a panel that slides
 * down from the top bar. Picking a row, tapping the fade or collapsing the panel takes the chooser
 * out of its container.
 */
class CellChooseBranch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Set by setupWithListener and used only by the row clicks.
     */
    private var _listener: ChooseBranchViewListener? = null

    init {
        inflate(context, R.layout.cell_choose_branch, this)
        // The bar colour is read once, at creation; a later setColor does not reach this panel.
        findViewById<View>(R.id.chooseBranchPanel).setBackgroundColor(ThemeManager.getColor(ThemeManager.key_barColor))

        val slidingPanel = findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)
        // Tapping the dimmed area collapses the panel, and the collapse then removes the chooser.
        slidingPanel.setFadeOnClickListener { hidePanel() }
        slidingPanel.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {}

            override fun onPanelStateChanged(
                panel: View?,
                previousState: SlidingUpPanelLayout.PanelState,
                newState: SlidingUpPanelLayout.PanelState
            ) {
                // HIDDEN removes it as well, so every way the panel goes away ends the chooser.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED || newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    // Posted, since the panel is still inside its own callback
                    post { (parent as? ViewGroup)?.removeView(this@CellChooseBranch) }
                }
            }
        })
    }

    // The selected branch is marked; a picked row goes to listener before the panel closes
    fun setupWithListener(listener: ChooseBranchViewListener) {
        _listener = listener

        val list = findViewById<LinearLayout>(R.id.chooseBranchList)
        // Cleared first, so a second call does not add the rows twice.
        list.removeAllViews()
        val selectedId = CurrentUser.shared.branchId
        // With no branches the panel stays empty.
        CurrentUser.shared.branches?.forEach { branch ->
            val row = ViewChooseBranch(context)
            row.setupWithTitle(branch.branchName, branch.branchDescription, branch.branchId == selectedId)
            row.setOnClickListener {
                // The listener runs first, while the chooser is still attached; collapse and
                // removal follow.
                _listener?.onBranchSelected(branch)
                hidePanel()
            }
            list.addView(row, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun hidePanel() {
        // Collapsing starts the removal through the state listener.
        findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel).panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    // Slides the list down once the chooser is on screen
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so the expand runs after the first layout pass.
        post {
            findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel).panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }
    }

    // Takes the whole height the container offers: the container adds it with WRAP_CONTENT, which
    // SlidingUpPanelLayout does not accept
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY))
    }
}

/*
 * Hosts the app's main tabbed screen: a pager of pages switched by a custom bottom bar, a branch
 * picker in the top bar, and badge counters for the basket and chat items. firstInit creates the
 * presenter and subscribes to the basket manager; lightInitViews then builds the bottom bar, the
 * keyboard handling and the pager adapter. Bar clicks go through openSubPage, which either moves
 * the pager or hands chat to the presenter. Basket changes arrive through update, which redraws
 * the basket badge on the main thread. Picking a different branch clears the basket and rebuilds
 * the bar and pager, then returns to the menu page.
 */
package com.evlarix.foodexpress.core.fragm_navigate_pages

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.api.delivery.DeliveryRegionsResponse
import com.evlarix.foodexpress.api.delivery.RequestDelivery
import com.evlarix.foodexpress.api.menu.Branch
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.AppConst.KEY_NAV_BAR_BASKET
import com.evlarix.foodexpress.common.AppConst.KEY_NAV_BAR_BONUSES
import com.evlarix.foodexpress.common.AppConst.KEY_NAV_BAR_CHAT
import com.evlarix.foodexpress.common.AppConst.KEY_NAV_BAR_MENU
import com.evlarix.foodexpress.common.AppConst.KEY_NAV_BAR_PROFILE
import com.evlarix.foodexpress.common.customViews.CellChooseBranch
import com.evlarix.foodexpress.common.customViews.ChooseBranchViewListener
import com.evlarix.foodexpress.common.customViews.MyBottomNavBar
import com.evlarix.foodexpress.common.customViews.MyBottomNavItemListener
import com.evlarix.foodexpress.common.customViews.NotificationDelegate
import com.evlarix.foodexpress.common.customViews.ViewPagerDisableHScroll
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBarTextColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewTextBarColors
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.isObserverArgsIsAvailable
import com.evlarix.foodexpress.common.models.NavBarItemModel
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_chat.ChatView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.util.Observable
import java.util.Observer
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

@SuppressLint("ValidFragment")
class NavigatePagesView : BaseFragmAndView<NavigatePagesModel, NavigatePagesView, NavigatePagesPresenter>(), NavigatePagesContract.TView, Observer {
    /**
     * Shared basket manager from the App singleton; this view registers on it in firstInit and
     * unregisters in onDestroy.
     */
    private val _basketManager = App.instance.basketManager

    private var _chooseBranchView: CellChooseBranch? = null
    private var _keyboardVisibilityEventListener: Unregistrar? = null
    /**
     * True while the branch picker is open; slideSubsidiaries flips it and a branch selection sets
     * it back to false.
     */
    private var isSubsidiaryDeployed = false

    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = NavigatePagesPresenter(NavigatePagesModel())
        _mvpPresenter.attachView(this)

        // The basket manager calls update on this view whenever the basket changes, until
        // onDestroy.
        _basketManager.addObserver(this)
    }

    override fun lightInitViews() {
        initNavPanelView()

        // When a branch is already chosen only its name is set; the icon and title keep their
        // layout visibility.
        val branch = CurrentUser.shared.getSelectedBranch()
        if(branch != null) {
            view?.findViewById<TextViewTextBarColors>(R.id.branchTitle)?.text = branch.branchName
        } else {
            // With no branch selected the branch icon and title are hidden but keep their space,
            // since INVISIBLE does not collapse layout; picking a branch shows them again.
            view!!.findViewById<ImageViewBarTextColors>(R.id.branchImage).visibility = View.INVISIBLE
            view!!.findViewById<TextViewTextBarColors>(R.id.branchTitle).visibility = View.INVISIBLE
        }
        view?.findViewById<LinearLayout>(R.id.branchLayout)?.setOnClickListener { slideSubsidiaries() }
        view?.findViewById<LinearLayout>(R.id.backButtonLayout)?.setOnClickListener {
            activity?.onBackPressed()
        }

        // Runs after initNavPanelView, so the adapter is attached once the bar and its badge
        // delegates exist.
        initNavigateAdapter()
    }

    override fun onDestroy() {
        super.onDestroy()
        _keyboardVisibilityEventListener?.unregister()
        _basketManager.deleteObserver(this)
    }

    fun setBackButtonVisible(setVisible: Boolean) {
        view?.findViewById<LinearLayout>(R.id.backButtonLayout)?.visibility = if (setVisible) View.VISIBLE else View.GONE
    }

    /**
     * Forwards every basket notification to the presenter on the calling thread, then works out on
     * the main thread whether the badge needs a redraw.
     */
    override fun update(o: Observable?, arg: Any?) {
        _mvpPresenter.observerWasUpdate(arg)

        // for main thread
        GlobalScope.launch(context =  Main) {
            // A notification whose observer pair has the increment-bucket-product key as its first
            // value sets this to true; a null argument or any other key leaves the badge as it is.
            val isNeedUpdateTotalPrice = if (arg != null) {
                val obsPair = arg.isObserverArgsIsAvailable()
                obsPair != null && obsPair.first == AppConst.KEY_OBSERV_INCREMENT_BUCKET_PRODUCT
            } else
                false

            if (isNeedUpdateTotalPrice) {
                // The basket is the second item added in initNavPanelView, so its badge delegate
                // is used here and receives the basket's total product count.
                _notifDelegates[1].setNotificationCount(_basketManager.getSummaryProductsCount())
            }
        }
    }

    override fun isMenuOpened(): Boolean {
        val viewPager = view?.findViewById<ViewPagerDisableHScroll>(R.id.navigateViewPager)
        // The menu is page 0, so this is false when the view has no pager or another page is
        // showing.
        return viewPager != null && viewPager.currentItem == 0
    }

    override fun openChatPage() {
        _pageManager.addChatPage()
    }

    /**
     * Unread chat messages are not counted while the chat fragment is the last page or when there
     * is no last fragment.
     */
    override fun setMessageCountNotif(count: Int){
        val lastFragment = _pageManager.getLastFragment()
        if(lastFragment == null || lastFragment is ChatView) {
            return
        }

        if(_notifDelegates.isEmpty())
            return

        // Index 3 matches the chat item, the fourth item in the bar; the count is added to the
        // existing badge value.
        _notifDelegates[3].increaseNotification(count)
    }
    override fun clearMessageNotif(){
        _notifDelegates[3].clearCount()
    }

    // MARK: - private functions
    private fun initNavigateAdapter() {
        val adapter = NavigatePagerAdapter(childFragmentManager, _pageManager)
        val viewPager = view?.findViewById<ViewPagerDisableHScroll>(R.id.navigateViewPager)
        // A limit of 10 is above the number of pages, so each page stays alive when the user
        // switches tabs.
        viewPager?.offscreenPageLimit = 10
        viewPager?.adapter = adapter
    }

    private fun openViewPagerItem(itemPosition: Int) {
        val myBar = view?.findViewById<MyBottomNavBar>(R.id.myBottomNavBar)
        // The check is against the five bar items, while pager positions only go up to 3.
        if(myBar != null && itemPosition < myBar.getItemCount()) {
            // the chat item has no page, so page 3 maps to bar item 4
            when(itemPosition){
                // Position 3 is the profile page, so the bar highlights the profile item rather
                // than chat.
                3 -> myBar.simulateClickEffect(KEY_NAV_BAR_PROFILE)
                else -> myBar.simulateClickEffect(itemPosition)
            }

            // Moves the pager with a smooth scroll after the bar has shown the click effect.
            view?.findViewById<ViewPagerDisableHScroll>(R.id.navigateViewPager)?.setCurrentItem(itemPosition, true)
        }
    }

    private fun initNavPanelView() {
        view?.findViewById<MyBottomNavBar>(R.id.myBottomNavBar)?.apply {
            val itemsList = ArrayList<NavBarItemModel>().apply {
                val barColor = ThemeManager.getColor(ThemeManager.key_barColor)
                val darkColor = ThemeManager.getColor(ThemeManager.key_barDarkColor)

                add(NavBarItemModel(R.drawable.ic_bottom_menu, barColor, darkColor, KEY_NAV_BAR_MENU))
                add(NavBarItemModel(R.drawable.ic_bottom_basket, barColor, darkColor, KEY_NAV_BAR_BASKET))
                add(NavBarItemModel(R.drawable.ic_bottom_bonuses, barColor, darkColor, KEY_NAV_BAR_BONUSES))
                add(NavBarItemModel(R.drawable.ic_bottom_chat, barColor, darkColor, KEY_NAV_BAR_CHAT, false))
                add(NavBarItemModel(R.drawable.ic_bottom_profile, barColor, darkColor, KEY_NAV_BAR_PROFILE))
            }

            // The badge delegates returned by setupMenu replace any earlier list, so a rebuild
            // after login starts with new delegates.
            _notifDelegates = setupMenu(itemsList)

            addListener(onMyBottomNavItemListener)
        }

        // The nav bar is hidden while the keyboard is open and the pager loses its bottom padding
        // so content can use the freed space; the previous handle is released here, the last in
        // onDestroy.
        _keyboardVisibilityEventListener?.unregister()
        // Registered with the activity, so the callback can arrive after this fragment's view is
        // gone; the null check below covers that case.
        _keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity) { isOpen ->
            if(view?.findViewById<ViewPagerDisableHScroll>(R.id.navigateViewPager) == null || view?.findViewById<MyBottomNavBar>(R.id.myBottomNavBar) == null) {
                return@registerEventListener
            }

            if(isOpen) {
                view?.findViewById<ViewPagerDisableHScroll>(R.id.navigateViewPager)?.setPadding(0, 0, 0, 0)
                view?.findViewById<MyBottomNavBar>(R.id.myBottomNavBar)?.visibility = View.INVISIBLE
            } else {
                val scale = resources.displayMetrics.density
                // Restores a 56 dp bottom padding in pixels with rounding; at density 2.0 this is
                // 56 × 2 + 0.5 = 112.5, which becomes 112 px.
                val dpAsPixels = (28 * 2.0 * scale + 0.5f).toInt()

                view?.findViewById<ViewPagerDisableHScroll>(R.id.navigateViewPager)?.setPadding(0, 0, 0, dpAsPixels)
                view?.findViewById<MyBottomNavBar>(R.id.myBottomNavBar)?.visibility = View.VISIBLE
            }
        }

        // if DELIVERY_METHOD = NEW - need to get delivery regions
        if(ConfigManager.shared.isDeliveryMethodNew) {
            // Delivery regions are only requested when the config uses the new delivery method,
            // and again on each rebuild of the bar.
            val delivery = RequestDelivery()
            delivery.getDeliveryRegions(object : MyCallback<DeliveryRegionsResponse> {
                override fun onResult(deliveryRegionsResponse: DeliveryRegionsResponse) {
                    // Only active regions are kept, stored in the shared
                    // DeliveryRegion.deliveryRegions field for other screens to read.
                    DeliveryRegion.deliveryRegions = deliveryRegionsResponse.deliveryRegions.values.toList().filter { it.deliveryRegionActive }
                }

                override fun onError(error: String) {
                    // On failure a button-less alert is shown, if the alerts manager returns a
                    // dialog.
                    App.instance.alertsManager.getSimpleAlertDialogWithoutButtons("Ошибка",
                            "не удалось получить районы доставки")?.show()
                }
            })
        }
    }

    /**
     * Rebuilds the bar and badges and makes the pager adapter refresh its pages, for use after
     * login or a branch change.
     */
    fun updateViewAfterLogin(){
        initNavPanelView()
        view?.findViewById<ViewPagerDisableHScroll>(R.id.navigateViewPager)?.adapter?.notifyDataSetChanged()
    }

    /**
     * The first tap adds a new picker view at the top of the container; the next tap collapses its
     * sliding panel.
     */
    private fun slideSubsidiaries(){
        if(!isSubsidiaryDeployed) {
            val context = context!!
            _chooseBranchView = CellChooseBranch(context)
            _chooseBranchView?.setupWithListener(branchListener)

            // pin to the top of the container
            val chooseBranchLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            chooseBranchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)

            val navBarContainerView = view?.findViewById<RelativeLayout>(R.id.navBarContainer)
            navBarContainerView?.addView(_chooseBranchView, chooseBranchLayoutParams)
        } else {
            slideUp()
        }
        // The flag changes after both branches, so taps alternate between opening and collapsing.
        isSubsidiaryDeployed = !isSubsidiaryDeployed
    }
    private fun slideUp(){
        // Does nothing if no picker has been created or it has no sliding panel.
        val slideLayout = _chooseBranchView?.findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel) ?: return
        slideLayout.panelState =  SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    // MARK: - Listeners
    private val onMyBottomNavItemListener = object : MyBottomNavItemListener {
        override fun onItemWasClicked(itemId: Int) {
            openSubPage(itemId)
        }
    }
    /**
     * Badge delegates from setupMenu, paired by position with the bar items; empty until
     * initNavPanelView has run.
     */
    var _notifDelegates = arrayListOf<NotificationDelegate>()

    /**
     * Menu, basket, bonuses and profile map to pager pages 0 to 3; chat has no page and is passed
     * to the presenter instead.
     */
    override fun openSubPage(itemId: Int) {
        when(itemId) {
            KEY_NAV_BAR_MENU -> openViewPagerItem(0)
            KEY_NAV_BAR_BASKET -> openViewPagerItem(1)
            KEY_NAV_BAR_BONUSES -> openViewPagerItem(2)
            KEY_NAV_BAR_CHAT -> _mvpPresenter.btnChatWasClicked()
            KEY_NAV_BAR_PROFILE -> openViewPagerItem(3)
        }
    }

    private val branchListener = object : ChooseBranchViewListener {
        override fun onBranchSelected(selectedBranch: Branch?) {
            // Read before setSelectedBranch so the old and new branch ids can be compared
            // afterwards.
            val oldBranchId = CurrentUser.shared.branchId

            selectedBranch?.let {
                view!!.findViewById<TextViewTextBarColors>(R.id.branchTitle).text = it.branchName
                view!!.findViewById<ImageViewBarTextColors>(R.id.branchImage).visibility = View.VISIBLE
                view!!.findViewById<TextViewTextBarColors>(R.id.branchTitle).visibility = View.VISIBLE
                CurrentUser.shared.setSelectedBranch(it)

                // Re-picking the same branch only updates the title; a different branch clears the
                // basket, rebuilds the pages and jumps to the menu without animation.
                if(oldBranchId != selectedBranch.branchId) {
                    // reset basket data
                    _basketManager.clearData()

                    // reset MENU
                    updateViewAfterLogin()
                    view?.findViewById<MyBottomNavBar>(R.id.myBottomNavBar)?.simulateClickEffect(KEY_NAV_BAR_MENU)
                    view?.findViewById<ViewPagerDisableHScroll>(R.id.navigateViewPager)?.setCurrentItem(0, false)
                }
            }
            // Resets the open flag even for a null selection, so the next tap on the branch title
            // adds a new picker.
            isSubsidiaryDeployed = false

        }
    }
}

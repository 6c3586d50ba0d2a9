/*
 * Drives screen navigation for one activity by placing fragments in a single container and by
 * answering the activity's lifecycle, back-press, push and media callbacks. Pages enter in two
 * ways: setPage clears the back stack and replaces the container's content, while the add helpers
 * stack a page on top with one of three animation sets and a back-stack entry; the get methods
 * only build and configure a fragment for a caller to embed. The activity reference kept between
 * onResume and onPause acts as the paused flag that gates transactions, alerts and toasts, and
 * onCreate must run first to bind the fragment manager. Startup runs through setNavigatePage,
 * which waits on a DispatchGroup for branches, bonus levels and the configuration, and
 * setupConfiguration then fills ConfigManager, ThemeManager and a JSON cache file.
 */
package com.evlarix.foodexpress.appManagers

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.bonuses.BonusesRequest
import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.api.menu.Promotion
import com.evlarix.foodexpress.api.menu.RequestMenu
import com.evlarix.foodexpress.api.profile.CONSTRUCTOR_TYPE_CATEGORIES_LIST
import com.evlarix.foodexpress.api.profile.CONSTRUCTOR_TYPE_CATEGORIES_ROW
import com.evlarix.foodexpress.api.profile.CONSTRUCTOR_TYPE_PRODUCTS_GRID_SMALL
import com.evlarix.foodexpress.api.profile.CONSTRUCTOR_TYPE_PRODUCTS_LARGE
import com.evlarix.foodexpress.api.profile.CONSTRUCTOR_TYPE_PRODUCTS_MEDIUM
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.ConfigurationModel
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.api.profile.RequestsProfile
import com.evlarix.foodexpress.api.menu.BranchModel
import com.evlarix.foodexpress.api.bonuses.LevelModel
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.appManagers.helpers.DispatchGroup
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.interfaces.LifecyclesForApp
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.common.models.CustomAnimModel
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_bas_bonus_write_off.WriteOffBonusesView
import com.evlarix.foodexpress.core.fragm_bas_delivery.DeliveryView
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_courier.DeliveryCourierView
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_pickup.DeliveryPickupView
import com.evlarix.foodexpress.core.fragm_bas_order.OrderView
import com.evlarix.foodexpress.core.fragm_basket.BasketView
import com.evlarix.foodexpress.core.fragm_basket_region_selection.BasketRegionSelectionView
import com.evlarix.foodexpress.core.fragm_blur_loading.BlurView
import com.evlarix.foodexpress.core.fragm_bonuses.BonusesView
import com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends.FriendsView
import com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends_new.FriendsNewView
import com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_invite.InviteView
import com.evlarix.foodexpress.core.fragm_chat.ChatContract
import com.evlarix.foodexpress.core.fragm_chat.ChatView
import com.evlarix.foodexpress.core.fragm_his_accruals.AccrualsCell
import com.evlarix.foodexpress.core.fragm_his_hint.HisHintCell
import com.evlarix.foodexpress.core.fragm_his_orders.HisOrderCell
import com.evlarix.foodexpress.core.fragm_history.HistoryView
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.CategoriesContract
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.CategoriesView
import com.evlarix.foodexpress.core.fragm_men_detail_product.DetailProductContract
import com.evlarix.foodexpress.core.fragm_men_detail_product.DetailProductView
import com.evlarix.foodexpress.core.fragm_men_detail_promotion.PromotionDetailCell
import com.evlarix.foodexpress.core.fragm_men_products.ProductsView
import com.evlarix.foodexpress.core.fragm_menu.MenuView
import com.evlarix.foodexpress.core.fragm_navigate_pages.NavigatePagesView
import com.evlarix.foodexpress.core.fragm_need_login.NeedLoginView
import com.evlarix.foodexpress.core.fragm_pro_address_detail.AddressDetailView
import com.evlarix.foodexpress.core.fragm_pro_address_list.AddressListView
import com.evlarix.foodexpress.core.fragm_profile.ProfileView
import com.evlarix.foodexpress.core.fragm_spl_login.LoginView
import com.evlarix.foodexpress.core.fragm_spl_registration.RegistrationView
import com.evlarix.foodexpress.core.fragm_spl_sms_verification.SmsVerifView
import com.evlarix.foodexpress.core.fragm_splash.SplashView
import com.evlarix.foodexpress.core.fragm_webview_payment.WebPaymentView

import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.Date
import java.util.HashMap

import org.json.JSONObject

/**
 * Every page it builds gets this manager through configure, so the pages call back into it to open
 * further pages, show alerts or lock the screen.
 */
class PageManager (private val _lifecyclesForApp: LifecyclesForApp) : PageManagerInterface {

    /**
     * Non-null only between onResume and onPause; isActivityPaused reads it, so transactions,
     * toasts and alerts are skipped while it is null.
     */
    private var _activity: AppCompatActivity? = null
    /**
     * Assigned from outside; isAvailableBackPress uses it to step from the products list back to
     * the categories before any fragment is popped.
     */
    var categoriesMenu: CategoriesContract.CategoriesMenu? = null
    /**
     * Bound in onCreate; calling any navigation method before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _fragmentManager: FragmentManager

    /**
     * Binds the manager before the lifecycle callback runs, so pages created from that callback
     * can already be added.
     */
    override fun onCreate(activity: AppCompatActivity){
        _fragmentManager = activity.supportFragmentManager
        _lifecyclesForApp.onActivityCreate(activity)
    }

    override fun onDestroy(){
        _lifecyclesForApp.onActivityDestroy()
    }

    /**
     * Storing the activity here is what marks it as running for every later transaction.
     */
    override fun onResume(activity: AppCompatActivity){
        _activity = activity
    }
    /**
     * Clearing the reference makes later add, set and alert calls return early until the next
     * onResume.
     */
    override fun onPause(){
        _activity = null
    }

    /**
     * Camera permission results go only to a chat page that is currently in the container; any
     * other page ignores them.
     */
    override fun onCameraAccessGranted(){
        val lastFragm = _fragmentManager.findFragmentById(R.id.fragmentsContainer)
        if (lastFragm is ChatContract.TView){
            lastFragm.onCameraAccessGranted()
        }
    }

    //===============================================
    // MARK : Navigation
    //===============================================

    override fun onBackPressed(){
        // A false result means the press was already used to close an inner panel or menu level,
        // or the lock screen is showing, so nothing is popped.
        if (!isAvailableBackPress()) return
        val fragmList = _fragmentManager.fragments
        val lastFragm = getLastFragment()
        // When the navigation page is the only fragment left, the activity is finished; the pop
        // below still runs, on a stack that has no entries left at that point.
        if (fragmList.size <= 1 && lastFragm != null &&
            lastFragm::class == NavigatePagesView::class){
            _activity!!.finish()
        }
        _fragmentManager.popBackStackImmediate()
        hideKeyboard()
    }

    /**
     * Pops page by page until the top fragment's exact class equals toPageClass; a subclass does
     * not match.
     */
    override fun onBackPressToPage(toPageClass: Class<out Fragment>){
        // Caps the loop, so a class not on the stack stops after 100 pops, or earlier once the
        // list is empty or a back press is refused.
        val MAX_WHILE_COUNT = 100
        var i = 0
        var lastFragm = getLastFragment()

        while (lastFragm != null && lastFragm.javaClass != toPageClass){
            if (i >= MAX_WHILE_COUNT) break
            i += 1
            // Inner panels such as the promotion panel are closed by this check instead of
            // popping, and the loop stops there.
            if (!isAvailableBackPress()) break
            // The immediate pop lets getLastFragment see the page now on top on the next pass.
            _fragmentManager.popBackStackImmediate()
            lastFragm = getLastFragment()
        }
        hideKeyboard()
    }

    /**
     * Makes viewForSet the only page: the back stack is dropped and the container's content is
     * replaced.
     */
    private fun setPage (viewForSet : Fragment){
        // While paused it still proceeds when the manager has no fragments yet, so the very first
        // page can be set before onResume.
        if (isActivityPaused()) {
            if (_fragmentManager.fragments.size != 0)
                return
        }
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so the new page
        // becomes the root and back from it finishes the activity.
        _fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // The tag is the simple class name, which is how openNavPSubPage, updateNavPage and
        // hideLockScreen find fragments again by tag.
        _fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
            .replace(R.id.fragmentsContainer, viewForSet,
                viewForSet.javaClass.simpleName)
            .commit()
    }

    /**
     * Enter slides in from the right; the pop animations are used when the page leaves through the
     * back stack.
     */
    private fun addPage(viewForAdd : Fragment){
        val animModel = CustomAnimModel(R.anim.slide_in_right,
            R.anim.slide_out_right,
            R.anim.slide_in_left,
            R.anim.slide_out_left)
        addPageAction(viewForAdd, animModel)
    }
    /**
     * Same path as addPage but with no custom animation, so the page appears at once.
     */
    private fun addPageImmediately(viewForAdd : Fragment){
        addPageAction(viewForAdd)
    }
    /**
     * Enter rises from the bottom while the page underneath holds its position, and popping slides
     * it back down.
     */
    private fun addPageFromBottom(viewForAdd : Fragment){
        val animModel = CustomAnimModel(R.anim.slide_up_from_bottom,
            R.anim.layout_hold_position,
            R.anim.layout_hold_position,
            R.anim.slide_down_from_bottom)
        addPageAction(viewForAdd, animModel)
    }
    /**
     * Shared add path: animations are optional and the page joins the back stack unless
     * addToBackStack is false, as for the lock screen.
     */
    private fun addPageAction (viewForAdd : Fragment, animModel : CustomAnimModel? = null, addToBackStack : Boolean = true){
        if (isActivityPaused()) return
        val viewClassName = Utils.getClassName(viewForAdd)
        // Refuses to stack a page of the same class as the current top one, so a repeated tap does
        // not open the same page twice in a row.
        if (isFragmentAddBanned(viewClassName)) return
        val fragmTrans = _fragmentManager.beginTransaction()
        animModel?.let {
            fragmTrans.setCustomAnimations(it.enter, it.exit, it.popEnter, it.popExit)
        }
        fragmTrans.add(R.id.fragmentsContainer,
            viewForAdd, viewForAdd.javaClass.simpleName)
        // The back-stack entry is named with Utils.getClassName, while the fragment tag above uses
        // the plain simple name.
        if (addToBackStack) fragmTrans.addToBackStack(viewClassName)
        fragmTrans.commit()
    }


    /**
     * Takes the last entry of the manager's fragment list as the top page; back handling and the
     * add guard all rely on this ordering.
     */
    override fun getLastFragment() : Fragment?{
        val fragmentList = _fragmentManager.fragments
        return if (fragmentList.isNotEmpty()) {
            fragmentList.last()
        } else {
            null
        }
    }


    /**
     * Lets the current page consume a back press; true means the caller may pop, false means the
     * press was handled or must be ignored.
     */
    private fun isAvailableBackPress() : Boolean{
        if (isActivityPaused	()) return false
        when (val lastFragm = getLastFragment()) {
            is NavigatePagesView -> {
                // Example: with the menu open and the products list showing, back reopens the
                // categories list and returns false, leaving the navigation page in place.
                if (lastFragm.isMenuOpened()){
                    val menu = categoriesMenu
                    if (menu != null &&  menu.isProductsOpened()){
                        menu.openCategories()
                        return false
                    }
                }
            }
            is PromotionDetailCell -> {
                // An open promotion panel is closed first; only a second press with the panel
                // hidden pops the page.
                if (!lastFragm.isPanelHidden()){
                    lastFragm.hidePanel()
                    return false
                }
            }
            else -> {
                // This check looks at the container's current fragment rather than the last list
                // entry, and blocks back while the lock screen is shown.
                if (_fragmentManager.findFragmentById(R.id.fragmentsContainer) is BlurView) return false
                // The bonus write-off page follows the same pattern as the promotion panel: first
                // press hides its panel.
                if (lastFragm is WriteOffBonusesView && !lastFragm.isPanelHidden()){
                    lastFragm.hidePanel()
                    return false
                }
            }
        }

        return true
    }

    /**
     * Looks the navigation page up by its tag, so it works even when other pages are stacked above
     * it.
     */
    override fun openNavPSubPage(itemId: Int){
        val navigTag = NavigatePagesView::class.java.simpleName
        val navigFrag = _fragmentManager.findFragmentByTag(navigTag)
        if (navigFrag is NavigatePagesView){
            navigFrag.openSubPage(itemId)
        }
    }

    /**
     * Unlike the tag lookups around it, this only acts when the navigation page is the top
     * fragment.
     */
    override fun setTopBackButtonVisible(setVisible: Boolean){
        val fragm = getLastFragment()
        if (fragm is NavigatePagesView) fragm.setBackButtonVisible(setVisible)
    }

    /**
     * Tells the navigation page to redraw after login; does nothing when no navigation page was
     * set.
     */
    override fun updateNavPage(){
        val navigTag = NavigatePagesView::class.java.simpleName
        val navigFrag = _fragmentManager.findFragmentByTag(navigTag)
        if (navigFrag is NavigatePagesView) {
            navigFrag.updateViewAfterLogin()
        }
    }

    //Checks the current page, if it is the same return true
    private fun isFragmentAddBanned (fragmName: String) : Boolean{
        // The list is not checked for emptiness before last() is read.
        val fragmList =  _fragmentManager.fragments
        val lastFragm: Fragment? = fragmList.last()
        return if (lastFragm != null) Utils.getClassName(lastFragm) == fragmName else false
    }

    private fun isActivityPaused() : Boolean{
        return _activity == null
    }
    //Hide Keyboard
    private fun hideKeyboard(delay : Long = 400){
        // The no-argument Handler posts on the calling thread's looper; if the activity has paused
        // when the delay ends, the keyboard is left alone.
        Handler().postDelayed(Runnable {
            _activity?.let { Utils.hideKeyboard(it, true) }
        }, delay)
    }

    //==============================================s
    // MARK :  Pushes
    //==============================================

    override fun processPushNotificationIntent(intent: Intent){
        // Only the "type" key drives anything; other keys are read but matched by neither branch.
        if (intent.extras != null){
            intent.extras!!.keySet().forEach { key ->
                val keyValue = intent.extras!!.getString(key)
                if (key == "type" && keyValue == "message"){
                    // The chat opens one second later, after the navigation page's message badge
                    // is cleared.
                    Handler().postDelayed({
                        val className = NavigatePagesView::class.java.simpleName
                        val fragm = _fragmentManager.findFragmentByTag(className)
                        if (fragm is NavigatePagesView){
                            fragm.clearMessageNotif()
                        }
                        addChatPage()
                    }, 1000)
                }
                // A promo push loads the promotion named by "post_id" and opens its detail page
                // when the request succeeds.
                if (key == "type" && keyValue == "promo"){
                    val postId = intent.extras!!.getString("post_id")
                    openPromotionWithId(postId)
                }
            }
        }
    }

    /**
     * BlurView is the lock screen; its layout covers the container while work runs.
     */
    override fun showLockScreen(){
        val screenLoadView = BlurView()
        screenLoadView.configure(R.layout.fragm_blur_loading, this)
        val animModel = CustomAnimModel(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
        // Added through the normal add path but without a back-stack entry, since hideLockScreen
        // removes it on its own; isAvailableBackPress blocks back presses while it is shown.
        addPageAction(screenLoadView, animModel, false)

    }

    /**
     * Finds the lock screen by tag; without one on screen nothing happens.
     */
    override fun hideLockScreen(immediately : Boolean){
        val fragmTag = BlurView::class.java.simpleName
        val fragm = _fragmentManager.findFragmentByTag(fragmTag)
        // An immediate hide removes the fragment at once, but the fade-out below still starts on
        // the same reference. The removals may run while the activity is paused, after its state
        // is saved, so they allow the loss of that state, and the animation uses the app context.
        if (immediately && fragm is BlurView){
            _fragmentManager.beginTransaction().remove(fragm).commitAllowingStateLoss()
        }
        // Loaded from App.instance so the fade does not depend on the activity still being
        // present.
        val animation = AnimationUtils.loadAnimation(App.instance, R.anim.fade_out)
        if (fragm is BlurView) {
            fragm.view?.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationStart(anim: Animation?) {}
                // The fragment is removed only after the fade-out finishes, so the default path
                // hides the screen gradually.
                override fun onAnimationEnd(anim: Animation?) {
                    _fragmentManager.beginTransaction().remove(fragm).commitAllowingStateLoss()
                }

                override fun onAnimationRepeat(anim: Animation?) {
                }
            })
        }
    }

    //==============================================s
    // MARK : Other functions
    //==============================================

    private fun removeAllFragments(){
        // Each fragment is removed in its own transaction, committed one after another.
        _fragmentManager.fragments.forEach {
            _fragmentManager.beginTransaction().remove(it).commit()
        }
    }

    /**
     * Reads the configuration cached by saveConfigData; a missing file or unreadable JSON yields
     * null through the catch.
     */
    private fun loadConfigData() : ConfigurationModel?{
        try {
            FileReader(File(App.instance.applicationContext.filesDir, "ConfigData.json")).use { reader ->
                val gson: Gson = GsonBuilder().create()
                // The return leaves from inside use, so the reader is closed before the model is
                // handed back.
                return  gson.fromJson(reader, ConfigurationModel::class.java)
            }
        } catch (ex: Exception) {
            return null
        }
    }

    /**
     * Overwrites the cache file with the model as Gson writes it; write errors are not caught
     * here.
     */
    private fun saveConfigData(configurationModel: ConfigurationModel){
        FileWriter(File(App.instance.applicationContext.filesDir, "ConfigData.json")).use { writer ->
            val gson = GsonBuilder().create()
            gson.toJson(configurationModel, writer)
        }
    }

    //==============================================s
    // MARK : Splash Functions
    //==============================================

    override fun setSplashPage(){
        val frag = SplashView()
        frag.configure(R.layout.fragm_splash, this)
        setPage(frag)
    }

    /**
     * Starts three requests in parallel, one DispatchGroup entry each; notify runs the page setup
     * once all three have left.
     */
    override fun setNavigatePage(){
        val dispatchGroup = DispatchGroup()

        val requestMenu = RequestMenu()
        dispatchGroup.enter()
        requestMenu.getBranches(object : MyCallback<BranchModel>{
            override fun onResult(receivedObject: BranchModel) {
                // Branches arrive keyed in a map; only the values are kept, in the map's iteration
                // order.
                CurrentUser.shared.branches = receivedObject.branches.values.toList()
                dispatchGroup.leave()
            }
            override fun onError(error: String) {
                // A failed request still leaves the group after the alert, so it does not hold up
                // the navigation page.
                showAlert("Не удалось получить список филиалов", error)
                dispatchGroup.leave()
            }
        })

        val requestBonuses = BonusesRequest()
        dispatchGroup.enter()
        requestBonuses.getAllLevels(object : MyCallback<LevelModel>{
            override fun onResult(receivedObject: LevelModel) {
                // Levels are sorted by levelNumber, so the list runs from the lowest level upward.
                CurrentUser.shared.levels = receivedObject.levels.values.toList().sortedBy { it.levelNumber }
                dispatchGroup.leave()
            }
            override fun onError(error: String) {
                showAlert("Не удалось получить список уровней", error)
                dispatchGroup.leave()
            }
        })

        val requests = RequestsProfile()
        dispatchGroup.enter()
        requests.getConfiguration(object : MyCallback<ConfigurationModel>{
            // setupConfiguration itself leaves the group, and only when all its checks pass.
            override fun onResult(receivedObject: ConfigurationModel) {
                setupConfiguration(receivedObject, dispatchGroup)
            }
            override fun onError(error: String) {
                // With no network configuration the last cached one is applied instead; with no
                // cache either, only an alert is shown.
                val savedConfig = loadConfigData()
                if (savedConfig != null) {
                    setupConfiguration(savedConfig, dispatchGroup)
                } else {
                    showAlert("Не удалось получить конфигурацию приложения", error)
                }

            }
        })

        // Runs after all three requests have left the group.
        dispatchGroup.notify {
            val frag = NavigatePagesView()
            frag.configure(R.layout.fragm_navigate_pages, this)
            setPage(frag)
            // Handles the push that launched the activity, with the same two types as
            // processPushNotificationIntent but without the one-second delay.
            if (_activity?.intent?.extras != null){
                _activity!!.intent.extras!!.keySet().forEach { key ->
                    val keyValue = _activity!!.intent.extras!!.getString(key)
                    if (key == "type" && keyValue == "message"){
                        addChatPage()
                    }
                    if (key == "type" && keyValue == "promo"){
                        val postId = _activity!!.intent.extras!!.getString("post_id")
                        openPromotionWithId(postId)
                    }
                }
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun openPromotionWithId(promotionId: String?){
        // A missing id is ignored, and request errors are dropped without an alert.
        if (promotionId == null) return
        val reqMenu = RequestMenu()
        reqMenu.getPromotion(promotionId, object : MyCallback<Promotion>{
            override fun onResult(receivedObject: Promotion) {
                addDetailPromotionViewPage(receivedObject)
            }
            override fun onError(error: String) {}
        })
    }

    @Suppress("SameParameterValue")
    private fun setupConfiguration(receivedObject: ConfigurationModel, dispatchGroup: DispatchGroup){
        // The settings field is JSON text; the constructor throws JSONException when it cannot be
        // parsed.
        val settings = JSONObject(receivedObject.settings)
        val colorsDict = settings.optJSONObject("colors")
        val contactsDict = settings.optJSONObject("contacts")
        val bonusesInfo = settings.optJSONArray("lvl_info")
        // Without a colours object the method stops before any ConfigManager value is written.
        if(colorsDict == null) return
        if (bonusesInfo != null){
            val mappedArray = arrayListOf<Map<String,String>>()
            (0 until bonusesInfo.length()).forEach {
                val dict = bonusesInfo.getJSONObject(it)
                // Each lvl_info entry whose title and body are both strings becomes a one-entry
                // map of title to body; entries with other types are skipped.
                if (dict.get("title") is String && dict.get("body") is String){
                    val keyArr: String = dict.get("title") as String
                    val valArr: String = dict.get("body") as String
                    mappedArray.add(mapOf(Pair(keyArr, valArr)))
                }
            }
            ConfigManager.shared.appBonusDescriptionList = mappedArray
        }

        contactsDict?.let {
            // optString gives an empty string for a missing key, so missing contacts are stored as
            // empty strings rather than null.
            ConfigManager.shared.appEmail           = it.optString("app_email")
            ConfigManager.shared.appEmailInfo       = it.optString("app_email_info")
            ConfigManager.shared.appPhone           = it.optString("app_phone")
            ConfigManager.shared.appPhoneInfo       = it.optString("app_phone_info")

            val contacts = it.optJSONObject("smedias")
            contacts?.let {
                ConfigManager.shared.appContactsWhatsApp    = it.optString("whatsapp")
                ConfigManager.shared.appContactsTelegramm   = it.optString("telegram")
                ConfigManager.shared.appContactsFacebook    = it.optString("facebook")
                ConfigManager.shared.appContactsOk          = it.optString("okru")
                ConfigManager.shared.appContactsYoutube     = it.optString("youtube")
                ConfigManager.shared.appContactsInstagram   = it.optString("instagram")
                ConfigManager.shared.appContactsViber       = it.optString("viber")
                ConfigManager.shared.appContactsTwitter     = it.optString("twitter")
                ConfigManager.shared.appContactsSkype       = it.optString("skype")
                ConfigManager.shared.appContactsVk          = it.optString("vk")
            }
        }

        // All five delivery fields must be present; otherwise an alert is shown and the method
        // returns before the colours are read.
        if (receivedObject.delivery == null || receivedObject.deliveryPrice == null
            || receivedObject.deliveryPriceThreshold == null || receivedObject.deliveryPriceAfter == null
            || receivedObject.deliveryPriceBefore == null){
            showAlert("Ошибка", "Отсутствует информация о доставке")
            return
        }

        ConfigManager.shared.appDelivery                = receivedObject.delivery
        // Prices are kept only when delivery is on; for example delivery false with deliveryPrice
        // 150 stores 0.
        ConfigManager.shared.appDeliveryPrice           = if(receivedObject.delivery!!) receivedObject.deliveryPrice!!            else   0
        ConfigManager.shared.appDeliveryPriceThreshold  = if(receivedObject.delivery!!) receivedObject.deliveryPriceThreshold!!   else   0
        ConfigManager.shared.appDeliveryPriceAfter      = if(receivedObject.delivery!!) receivedObject.deliveryPriceAfter!!       else   0
        ConfigManager.shared.appDeliveryPriceBefore     = if(receivedObject.delivery!!) receivedObject.deliveryPriceBefore!!      else   0

        // Each colour comes from its own key in the colours object; a missing key gives an empty
        // string, which the check below catches.
        receivedObject.primaryColor                 = colorsDict.optString("general")
        receivedObject.buttonsColor                 = colorsDict.optString("buttons")
        receivedObject.primaryTextColor             = colorsDict.optString("text")
        receivedObject.secondaryTextColor           = colorsDict.optString("accents")
        receivedObject.backgroundColor              = colorsDict.optString("background")
        receivedObject.navigationBarGradientFirstColor  = colorsDict.optString("gradient_a")
        receivedObject.navigationBarGradientColor       = colorsDict.optString("gradient_b")
        if (receivedObject.primaryColor == "" || receivedObject.buttonsColor == ""
            || receivedObject.primaryTextColor == "" || receivedObject.secondaryTextColor == ""
            || receivedObject.backgroundColor == "" || receivedObject.navigationBarGradientFirstColor == ""
            || receivedObject.navigationBarGradientColor == "") {
            showAlert("Ошибка", "Отсутствуют цветовые данные конфигурации")
            return
        }

        //IMPORTANT: There are conditions that guarantee that these values will be set
        if (receivedObject.primaryColor != null && receivedObject.buttonsColor != null &&
            receivedObject.primaryTextColor != null && receivedObject.secondaryTextColor != null &&
            receivedObject.navigationBarGradientFirstColor != null && receivedObject.navigationBarGradientColor != null &&
            settings.optString("menu") != null && settings.optString("catalog") != null){}
        else{
            return
        }

        settings.optBoolean("has_promos")
        settings.optBoolean("has_gradient")

        // "horizontal" selects the row layout; any other value, including a missing key, selects
        // the list layout.
        ConfigManager.shared.categoriesType      = if(settings.optString("menu") == "horizontal")         CONSTRUCTOR_TYPE_CATEGORIES_ROW else CONSTRUCTOR_TYPE_CATEGORIES_LIST

        // Only type_1, type_2 and type_3 set menuType; any other value keeps whatever menuType
        // already holds.
        when (settings.optString("catalog")){
            "type_1" -> ConfigManager.shared.menuType = CONSTRUCTOR_TYPE_PRODUCTS_GRID_SMALL
            "type_2" -> ConfigManager.shared.menuType = CONSTRUCTOR_TYPE_PRODUCTS_MEDIUM
            "type_3" -> ConfigManager.shared.menuType = CONSTRUCTOR_TYPE_PRODUCTS_LARGE
        }
        ConfigManager.shared.appHasActions              = settings.optBoolean("has_promos")

        // Without gradient the navbar colour is used for both ends, which gives a flat bar; a
        // missing "navbar" key keeps the checked first gradient colour for both ends instead.
        if (settings.optBoolean("has_gradient")){
            receivedObject.navigationBarGradientFirstColor  = colorsDict.optString("gradient_a")
            receivedObject.navigationBarGradientColor = colorsDict.optString("gradient_b")
        }else{
            receivedObject.navigationBarGradientFirstColor  = colorsDict.optString("navbar", receivedObject.navigationBarGradientFirstColor)
            receivedObject.navigationBarGradientColor = colorsDict.optString("navbar", receivedObject.navigationBarGradientFirstColor)
        }

        //Checks values null safe
        if (settings.optString("product_type") == null || settings.optString("has_custom_buttons") == null) return

        // True only when product_type is exactly "product".
        ConfigManager.shared.appIsProduct               = settings.optString("product_type") == "product"
        // Custom button texts are read only when the flag is true; a missing flag counts as false.
        if (settings.optBoolean("has_custom_buttons", false)){
            val buttons             = settings.optJSONObject("buttons_text")
            val productButns        = buttons.optJSONObject("product")
            // The current ConfigManager text is the fallback only when the product object is
            // absent; a present object without "before" gives an empty string.
            val productBefore       = productButns?.let { it.optString("before") } ?: ConfigManager.shared.appOrderProductButton
            val serviceButns        = buttons.optJSONObject("service")
            val servBefore          = serviceButns?.let { it.optString("before") } ?:
            ConfigManager.shared.appOrderServiceButton
            val servAfter           = serviceButns?.let { it.optString("after") } ?:
            ConfigManager.shared.appOrderServiceButtonAlready

            //Checks values null safe
            if (productBefore != null && servBefore != null && servAfter != null){
                ConfigManager.shared.appOrderProductButton          = productBefore
                ConfigManager.shared.appOrderServiceButton          = servBefore
                ConfigManager.shared.appOrderServiceButtonAlready   = servAfter
            }
        }

        // The cash flag is copied as received, and acquiring is judged from the acquiring field's
        // text.
        ConfigManager.shared.appCash                    = receivedObject.cash
        ConfigManager.shared.appAcquiring               = receivedObject.acquiring != ""
        App.instance.constructorManager.productLoadingType = 1
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise,
        // such as one without a leading hash.
        ThemeManager.setColor(ThemeManager.key_barColor,  Color.parseColor(receivedObject.primaryColor))
        ThemeManager.setColor(ThemeManager.key_buttonsColor,  Color.parseColor(receivedObject.buttonsColor))
        ThemeManager.setColor(ThemeManager.key_backgrColor, Color.parseColor(receivedObject.backgroundColor))
        // The "accents" colour becomes the bar text colour and the "text" colour the background
        // text colour.
        ThemeManager.setColor(ThemeManager.key_barTextColor, Color.parseColor(receivedObject.secondaryTextColor))
        ThemeManager.setColor(ThemeManager.key_backgrTextColor, Color.parseColor(receivedObject.primaryTextColor))
        ThemeManager.setColor(ThemeManager.key_navigationBarGradientFirstColor, Color.parseColor(receivedObject.navigationBarGradientFirstColor))
        ThemeManager.setColor(ThemeManager.key_navigationBarGradientColor, Color.parseColor(receivedObject.navigationBarGradientColor))

        //IMPORTANT: Config Data save that in the future if it does not receive data,
        //it will reuse the data that was saved the last time it received
        saveConfigData(receivedObject)

        // Any blockedAt other than the text "0" counts as blocked; the model is already cached at
        // this point.
        val isAppBlocked = receivedObject.blockedAt != "0"
        if (isAppBlocked){
            showAlert("Ошибка", "Приложение заблокировано")
            return
        }

        if (receivedObject.isDeliveryMethodNew == null) {
            showAlert("Ошибка", "Отсутствуют данные о доставке")
            return
        }
        // A value of 2 selects the new delivery method; any other number selects the previous one.
        ConfigManager.shared.isDeliveryMethodNew = receivedObject.isDeliveryMethodNew == 2
        ConfigManager.shared.skipConfirmationPage = receivedObject.skipConfirmationPage
        // Reaching this line is what lets setNavigatePage's notify set the navigation page.
        dispatchGroup.leave()
    }

    //==============================================s
    // MARK : Registration
    //==============================================

    override fun getNeedLoginPage(headerId : Int, imageId : Int, descrId : Int) : NeedLoginView{
        return  createNeedLoginPage(headerId, imageId, descrId)
    }

    /**
     * isNeedToolbar is false for the embedded variant from getNeedLoginPage and true when the page
     * is stacked by addNeedLoginPage.
     */
    private fun createNeedLoginPage(headerId : Int, imageId : Int, descrId : Int,
                                    isNeedToolbar : Boolean = false) : NeedLoginView{
        val view = NeedLoginView()
        val args = Bundle()
        args.putBoolean("BUNDLE_KEY_NEED_LOGIN_IS_NEED_TOOLBAR", isNeedToolbar)
        args.putInt("BUNDLE_KEY_NEED_LOGIN_HEADER_ID", headerId)
        args.putInt("BUNDLE_KEY_NEED_LOGIN_IMAGE_ID", imageId)
        args.putInt("BUNDLE_KEY_NEED_LOGIN_DESCR_ID", descrId)
        view.configure(R.layout.fragm_need_login, this, args)
        return view
    }

    override fun addNeedLoginPage(headerId : Int, imageId : Int, descrId : Int) {
        addPage(createNeedLoginPage(headerId, imageId, descrId, true))
    }

    /**
     * Makes the login page the root, clearing the back stack, while addLoginPage stacks it above
     * the current page.
     */
    override fun setLoginPage() {
        val viewPage = LoginView()
        viewPage.configure(R.layout.fragm_spl_login, this)
        setPage(viewPage)
    }

    override fun addLoginPage() {
        val viewPage = LoginView()
        viewPage.configure(R.layout.fragm_spl_login, this)
        addPage(viewPage)
    }

    /**
     * Same set and add pair as login, for the registration page.
     */
    override fun setRegistrationPage(){
        val viewPage = RegistrationView()
        viewPage.configure(R.layout.fragm_spl_registration, this)
        setPage(viewPage)
    }

    override fun addRegistrationPage(){
        val viewPage = RegistrationView()
        viewPage.configure(R.layout.fragm_spl_registration, this)
        addPage(viewPage)
    }

    /**
     * The phone title is always passed; the promo code and the callback for the previous page are
     * added only when non-null.
     */
    override fun addVerificationPage(phoneTitle : String, promocode : String?,
                                     updatePrevPage : MySimpleCallback?){
        val viewPage = SmsVerifView()
        val agrs = Bundle()
        agrs.putString("BUNDLE_KEY_PHONE_TITLE", phoneTitle)
        promocode?.let { agrs.putString("BUNDLE_KEY_PROMOCODE_TITLE", it) }
        // The callback travels through the arguments bundle as a Parcelable.
        updatePrevPage?.let {  agrs.putParcelable("BUNDLE_KEY_PREV_PAGE_CALLBACK", it) }
        viewPage.configure(R.layout.fragm_spl_sms_verification, this, agrs)
        addPage(viewPage)
    }

    /**
     * Returned without being added, so the caller decides where the invite fragment is placed.
     */
    override fun getInviteFriendsFragm() : InviteView{
        val bonFrag = InviteView()
        bonFrag.configure(R.layout.fragm_bon_invite_friend, this)
        return bonFrag
    }


    //=================================================================
    // MARK : Profile
    //=================================================================

    override fun getProfilePage() : ProfileView {
        val profileFrag = ProfileView()
        profileFrag.configure(R.layout.fragm_profile, this)
        return profileFrag
    }

    /**
     * A null address leaves the model key out of the bundle, so the detail page opens without an
     * address model.
     */
    override fun addAddressDetailView(address : RealmAddress?, pageUpdate : MySimpleCallback?){
        val agrs = Bundle()
        pageUpdate?.let { agrs.putParcelable("BUNDLE_KEY_PREV_PAGE_CALLBACK", it) }
        address?.let{ agrs.putParcelable("BUNDLE_KEY_ADDRESS_MODEL", it) }
        val viewPage = AddressDetailView()
        viewPage.configure(R.layout.fragm_pro_new_address, this, agrs)
        addPage(viewPage)
    }

    override fun addAddressListPage(){
        val viewPage = AddressListView()
        viewPage.configure(R.layout.fragm_pro_address_list, this)
        addPage(viewPage)
    }

    //=================================================================
    // MARK : Menu
    //=================================================================

    override fun getMenuPage() : MenuView{
        val menuView = MenuView()
        menuView.configure(R.layout.fragm_menu, this)
        return menuView
    }
    /**
     * The listener is attached after configure, directly on the fragment rather than through
     * arguments.
     */
    override fun getCategoriesPage(catListener : CategoriesContract.TView.CategoriesListener) : CategoriesView{
        val viewPage = CategoriesView()
        viewPage.configure(R.layout.fragm_men_categories, this)
        viewPage.setCategoryListener(catListener)
        return viewPage
    }

    override fun getProductsPage() : ProductsView{
        val viewPage = ProductsView()
        viewPage.configure(R.layout.fragm_men_products, this)
        return viewPage
    }

    /**
     * The product and listener are set on the fragment before configure, and the page is added
     * without animation.
     */
    override fun addDetailProductPage(product : Product, detailProductListener : DetailProductContract.DetailProductListener?){
        val viewPage = DetailProductView()
        viewPage.setupWithProduct(product, detailProductListener)
        viewPage.configure(R.layout.fragm_me_detail_product_view, this)
        addPageImmediately(viewPage)
    }

    /**
     * Push notifications reach this through openPromotionWithId; back first hides the panel before
     * the page pops.
     */
    override fun addDetailPromotionViewPage(promotion : Promotion){
        val viewPage = PromotionDetailCell()
        viewPage.setupWithPromotion(promotion)
        viewPage.configure(R.layout.cell_promotion_detail, this)
        addPageImmediately(viewPage)
    }

    //=================================================================
    // MARK : Basket
    //=================================================================

    override fun getBasketPage() : BasketView{
        val basketView = BasketView()
        basketView.configure(R.layout.fragm_basket, this)
        return basketView
    }

    //=================================================================
    // MARK : Delivery
    //=================================================================

    override fun addDeliveryPage(){
        val deliveryFrag = DeliveryView()
        deliveryFrag.configure(R.layout.fragm_bas_delivery, this)
        addPage(deliveryFrag)
    }

    override fun getDeliveryPickupFragm() : DeliveryPickupView{
        val pickupFrag = DeliveryPickupView()
        pickupFrag.configure(R.layout.fragm_bas_delivery_pickup, this)
        return pickupFrag
    }

    override fun getDeliveryCourierFragm() : DeliveryCourierView {
        val courierFrag = DeliveryCourierView()
        courierFrag.configure(R.layout.fragm_bas_delivery_courier, this)
        return courierFrag
    }

    /**
     * Without a connection no page is built and only an alert with the resource texts is shown.
     */
    override fun addOrderPage(bonusesToSpend: Int, deliveryType: String, address: String, comment: String, date: Date, isInternetConnected: Boolean, res: Resources) {
        if (isInternetConnected) {
            val viewPage = OrderView()
            val agrs = Bundle()
            agrs.putInt("BUNDLE_KEY_MAXIMUM_AVIABLE_BONUSES_COUNT", bonusesToSpend)
            agrs.putString("BUNDLE_KEY_DELIVERY_TYPE_TEXT", deliveryType)
            agrs.putString("BUNDLE_KEY_ADDRESS_TEXT", address)
            agrs.putString("BUNDLE_KEY_COMMENT_TEXT", comment)
            // The date travels as epoch milliseconds from Date.time.
            agrs.putLong("BUNDLE_KEY_DATE_TEXT", date.time)
            viewPage.configure(R.layout.fragm_bas_order, this, agrs)
            addPage(viewPage)
        }
        else{
            showAlert(res.getString(R.string.error_title), res.getString(R.string.error_network_cant_connect))
        }
    }

    //=================================================================
    // MARK : Order
    //=================================================================

    override fun addWebViewPayment(url : String, completionListener : Any?){
        val viewPage = WebPaymentView()
        viewPage.setCompletionListener(completionListener)
        val agrs = Bundle()
        agrs.putString("BUNDLE_KEY_PAYMENT_URL_LINK", url)
        viewPage.configure(R.layout.fragm_web_payment, this, agrs)
        addPage(viewPage)
    }

    /**
     * The region callback is set after configure and is stored on the page rather than in its
     * arguments.
     */
    override fun addRegionSelectionPageWithCallback(regionSelectionCallback: (DeliveryRegion) -> Unit) {
        val viewPage = BasketRegionSelectionView()
        viewPage.configure(R.layout.fragm_basket_region_selection, this)
        viewPage.setupWithCallback(regionSelectionCallback)
        addPage(viewPage)
    }

    /**
     * Builds a WebPaymentView on the empty layout, returned for the caller to place.
     */
    override fun getEmptyPage(): WebPaymentView {
        val viewPage = WebPaymentView()
        viewPage.configure(R.layout.fragm_empty, this)
        return viewPage
    }

    //=================================================================
    // MARK : Bonuses
    //=================================================================

    override fun getBonusesInfoFragm(): BonusesView {
        val bonusesFrag = BonusesView()
        bonusesFrag.configure(R.layout.fragm_bonuses_info_container, this)
        return bonusesFrag
    }

    /**
     * oldLevels is set on the instance directly, not through the arguments bundle.
     */
    override fun addBonusesFriendsNew(oldLevels: HashMap<String, String>?) {
        val bonusesFriendsFrag = FriendsNewView()
        bonusesFriendsFrag.oldLevels = oldLevels
        bonusesFriendsFrag.configure(R.layout.fragm_bonuses_friends_new, this)
        addPageImmediately(bonusesFriendsFrag)
    }

    override fun getBonusesFriends(): FriendsView {
        val bonusesFriendsFrag = FriendsView()
        bonusesFriendsFrag.configure(R.layout.fragm_bonuses_friends, this)
        return bonusesFriendsFrag
    }

    /**
     * Both the callback and the bonus count go through the bundle; back first hides the page's
     * panel.
     */
    override fun addBonusesWriteOffPage(bonuses: Int, pageUpdate : MySimpleCallback){
        val writeOffPage = WriteOffBonusesView()
        val agrs = Bundle()
        agrs.putParcelable("BUNDLE_KEY_PREV_PAGE_CALLBACK", pageUpdate)
        agrs.putInt("BUNDLE_KEY_BONUSES", bonuses)
        writeOffPage.configure(R.layout.view_bonuses_write_off, this, agrs)
        addPageImmediately(writeOffPage)
    }

    //=================================================================
    // MARK : Chat
    //=================================================================

    override fun addChatPage(){
        val chatFrag = ChatView()
        chatFrag.configure(R.layout.fragm_chat, this)
        addPage(chatFrag)
    }

    /**
     * Gallery results go only to a chat page in the container; otherwise they are dropped.
     */
    override fun receivedImagesFromGallery(imagesPath: MutableList<String>) {
        val lastFragm = _fragmentManager.findFragmentById(R.id.fragmentsContainer)
        if (lastFragm is ChatContract.TView) {
            lastFragm.receivedImagesFromGallery(imagesPath)
        }
    }

    /**
     * Same routing for a single camera image path.
     */
    override fun receivedImageFromCamera(imagePath: String) {
        val lastFragm = _fragmentManager.findFragmentById(R.id.fragmentsContainer)
        if(lastFragm is ChatContract.TView) {
            lastFragm.receivedImageFromCamera(imagePath)
        }
    }

    //=================================================================
    // MARK : History
    //=================================================================
    override fun addHistoryPage(){
        val historyFrag = HistoryView()
        historyFrag.configure(R.layout.cell_history_container, this)
        addPageImmediately(historyFrag)
    }

    override fun getHistoryAccrualsFragm(): AccrualsCell {
        val accrualsFrag = AccrualsCell()
        accrualsFrag.configure(R.layout.fragm_his_accruals, this)
        return accrualsFrag
    }

    override fun getHisOrders() : HisOrderCell{
        val ordsFrag = HisOrderCell()
        ordsFrag.configure(R.layout.fragm_his_orders, this)
        return ordsFrag
    }

    override fun getHistoryHintFragm(): HisHintCell {
        val histFrag = HisHintCell()
        histFrag.configure(R.layout.fragm_his_hint, this)
        return histFrag
    }

    //=================================================================
    // MARK : Alert Functions
    //=================================================================

    override fun showAlert(title : String, message : String) {
        // The alerts manager may return no dialog, in which case nothing is shown.
        if (isActivityPaused()) return
        val alert = App.instance.alertsManager.getSimpleAlertDialog(title, message)
        alert?.show()
    }

    /**
     * Short toast pinned to the top-start corner, offset 16 dp on both axes after conversion to
     * pixels.
     */
    override fun showTopToast(message : String) {
        if (isActivityPaused	()) return
        val toast = getToastShort(message)
        val padding = Utils.getPxInDp(16.0f, _activity!!.resources)
        toast.setGravity(Gravity.TOP or  Gravity.START, padding, padding)
        toast.show()
    }

    /**
     * Long toast at the default position; skipped while the activity is paused.
     */
    override fun showToast(message : String){
        if (isActivityPaused()) return
        getToastLong(message).show()
    }

    private fun getToastShort(message : String) : Toast{ return Toast.makeText(_activity!!, message, Toast.LENGTH_SHORT)}
    private fun getToastLong(message : String) : Toast{ return Toast.makeText(_activity!!, message, Toast.LENGTH_LONG)}

    /**
     * The snackbar is anchored to the fragments container view, looked up from the running
     * activity.
     */
    override fun showSnackBar(message : String){
        if (isActivityPaused()) return
        Snackbar.make(_activity!!.findViewById<CoordinatorLayout>(R.id.fragmentsContainer),
            message, BaseTransientBottomBar.LENGTH_LONG).show()
    }
}

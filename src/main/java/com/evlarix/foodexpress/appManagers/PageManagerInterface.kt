/*
 * Declares the operations the app uses to move between screens, build the fragment-backed views
 * for menu, basket, history, bonuses and delivery, and show toasts, snackbars, alerts and a lock
 * screen. Methods returning a view type hand an instance back to the caller. The Unit-returning
 * ones give the caller nothing back, so any page they open is handled inside the implementation.
 * Of the lifecycle hooks, only onCreate and onResume receive the hosting AppCompatActivity.
 */
package com.evlarix.foodexpress.appManagers

import android.content.Intent
import android.content.res.Resources

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.api.menu.Promotion
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_courier.DeliveryCourierView
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_pickup.DeliveryPickupView
import com.evlarix.foodexpress.core.fragm_basket.BasketView
import com.evlarix.foodexpress.core.fragm_bonuses.BonusesView
import com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends.FriendsView
import com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_invite.InviteView
import com.evlarix.foodexpress.core.fragm_his_accruals.AccrualsCell
import com.evlarix.foodexpress.core.fragm_his_hint.HisHintCell
import com.evlarix.foodexpress.core.fragm_his_orders.HisOrderCell
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.CategoriesContract
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.CategoriesView
import com.evlarix.foodexpress.core.fragm_men_detail_product.DetailProductContract
import com.evlarix.foodexpress.core.fragm_men_products.ProductsView
import com.evlarix.foodexpress.core.fragm_menu.MenuView
import com.evlarix.foodexpress.core.fragm_need_login.NeedLoginView
import com.evlarix.foodexpress.core.fragm_profile.ProfileView
import com.evlarix.foodexpress.core.fragm_webview_payment.WebPaymentView

import java.util.Date

interface PageManagerInterface {

    //Navigation
    fun setLoginPage()
    fun setRegistrationPage()
    fun setNavigatePage()
    /**
     * Takes a Fragment subclass type rather than an instance, so callers name the target page by
     * its class.
     */
    fun onBackPressToPage(toPageClass: Class<out Fragment>)
    fun openNavPSubPage(itemId: Int)
    fun updateNavPage()

    //Main page
    fun addDetailProductPage(product: Product, detailProductListener: DetailProductContract.DetailProductListener?)
    fun getCategoriesPage(catListener: CategoriesContract.TView.CategoriesListener): CategoriesView
    fun getProductsPage(): ProductsView
    fun getLastFragment(): Fragment?
    fun addAddressDetailView(address: RealmAddress? = null, pageUpdate: MySimpleCallback? = null)
    /**
     * The caller supplies every order detail in this one call, including the connectivity state
     * and a Resources object.
     */
    fun addOrderPage(bonusesToSpend: Int, deliveryType: String, address: String, comment: String, date: Date, isInternetConnected: Boolean, res: Resources)
    fun receivedImageFromCamera(imagePath: String)
    fun receivedImagesFromGallery(imagesPath: MutableList<String>)
    fun onCameraAccessGranted()
    fun getMenuPage(): MenuView
    fun getBasketPage(): BasketView
    fun addAddressListPage()
    fun addNeedLoginPage(headerId: Int, imageId: Int, descrId: Int)
    fun getNeedLoginPage(headerId: Int, imageId: Int, descrId: Int): NeedLoginView

    //Profile - History - Orders
    fun getHistoryHintFragm(): HisHintCell
    fun getHistoryAccrualsFragm(): AccrualsCell
    fun getHisOrders(): HisOrderCell
    fun getProfilePage(): ProfileView

    //Bonuses
    fun getBonusesInfoFragm(): BonusesView
    fun getBonusesFriends(): FriendsView
    fun addBonusesFriendsNew(oldLevels: HashMap<String, String>?)
    fun getInviteFriendsFragm(): InviteView
    /**
     * Unlike addAddressDetailView, this method requires a non-null pageUpdate callback.
     */
    fun addBonusesWriteOffPage(bonuses: Int, pageUpdate: MySimpleCallback)

    //Delivery page
    fun getDeliveryPickupFragm(): DeliveryPickupView
    fun getDeliveryCourierFragm(): DeliveryCourierView
    fun getEmptyPage(): WebPaymentView
    /**
     * completionListener is typed Any?, so the compiler accepts any object or null here and no
     * listener type is enforced.
     */
    fun addWebViewPayment(url: String, completionListener: Any?)
    fun addRegistrationPage()
    fun addDeliveryPage()
    /**
     * The chosen region is delivered through a plain Kotlin function type, not through
     * MySimpleCallback.
     */
    fun addRegionSelectionPageWithCallback(regionSelectionCallback: (region: DeliveryRegion) -> Unit)

    fun addLoginPage()

    fun addChatPage()

    fun setSplashPage()

    /**
     * Only phoneTitle must be given; promocode may be null and updatePrevPage defaults to null.
     */
    fun addVerificationPage(phoneTitle: String, promocode: String?, updatePrevPage: MySimpleCallback? = null)

    //History Detail
    fun addHistoryPage()

    //Detail Promotion
    fun addDetailPromotionViewPage(promotion: Promotion)

    fun onResume(activity: AppCompatActivity)

    fun onPause()

    fun processPushNotificationIntent(intent: Intent)

    fun onDestroy()

    fun onCreate(activity: AppCompatActivity)
    fun showSnackBar(message: String)
    fun showToast(message: String)
    fun showTopToast(message: String)
    fun showAlert(title: String, message: String)
    fun hideLockScreen(immediately: Boolean)
    fun showLockScreen()

    fun onBackPressed()

    fun setTopBackButtonVisible(setVisible: Boolean)

}

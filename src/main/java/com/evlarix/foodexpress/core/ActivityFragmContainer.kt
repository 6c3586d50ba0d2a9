/*
 * Hosts the app's pages in one activity and passes its lifecycle, back presses, push intents,
 * permission results and picker results to the shared PageManager from App.instance. On a fresh
 * start it gives itself to the PageManager and shows the splash page. When recreated from saved
 * state, it relaunches itself and ends the process. On each resume, a user with a phone but no
 * inviter gets a promo code looked up by IP and verified. The profile is then reloaded, and an
 * alert confirms success if the inviter is now set.
 */
package com.evlarix.foodexpress.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.bonuses.BonusesRequest
import com.evlarix.foodexpress.api.bonuses.PromoCodeModel
import com.evlarix.foodexpress.api.bonuses.PromoCodeToPost
import com.evlarix.foodexpress.api.bonuses.VerifyPromoCodeModel
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.api.profile.ProfileModels
import com.evlarix.foodexpress.api.profile.RequestsProfile
import com.evlarix.foodexpress.appManagers.PageManager
import com.evlarix.foodexpress.appManagers.data.FileManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.UtilsDrawable
import com.evlarix.foodexpress.common.interfaces.MyCallback

class ActivityFragmContainer : AppCompatActivity() {

    private lateinit var pageManager: PageManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being recreated from saved state. restartApp
        // ends the process here, so no saved state is ever restored.
        if (savedInstanceState != null) {
            restartApp()
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragm_container)

        pageManager = App.instance.pageManager

        if (savedInstanceState == null) {
            pageManager.onCreate(this)
            pageManager.setSplashPage()
        }

        // Drop the top system window inset, keep left, right and bottom
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<CoordinatorLayout>(R.id.fragmentsContainer)) { v: View, insets: WindowInsetsCompat ->
            ViewCompat.onApplyWindowInsets(findViewById<CoordinatorLayout>(R.id.fragmentsContainer),
                insets.replaceSystemWindowInsets(insets.systemWindowInsetLeft, 0, insets.systemWindowInsetRight, insets.systemWindowInsetBottom))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Обработка push уведомления в случае, если приложение уже создано и просто было переведено в задний фон
        if (intent != null) {
            pageManager.processPushNotificationIntent(intent)
        }
    }

    override fun onResume() {
        pageManager.onResume(this)

        super.onResume()

        // The IP promo lookup runs only for a user with a phone and no inviter, where a null or
        // empty invitedBy both count as no inviter.
        if (!CurrentUser.shared.phone.isNullOrEmpty() && (CurrentUser.shared.invitedBy.isNullOrEmpty() || CurrentUser.shared.invitedBy.equals(""))) {
            checkPromoCodeByIP()
        }
    }

    /**
     * Chains two requests. The promo code returned for the IP is posted for verification, and only
     * a successful verification triggers the profile refetch. A failure at either step is only
     * printed to stdout, with nothing shown to the user.
     */
    private fun checkPromoCodeByIP() {
        BonusesRequest().getPromoCodeByIP(object : MyCallback<PromoCodeModel> {
            override fun onResult(receivedObject: PromoCodeModel) {
                val params = PromoCodeToPost(receivedObject.promoCode)
                BonusesRequest().verifyPromoCode(params, object : MyCallback<VerifyPromoCodeModel> {
                    override fun onResult(receivedObject: VerifyPromoCodeModel) {
                        getUserInfoAndCheckPromoCode()
                    }

                    override fun onError(error: String) {
                        print("Не удалось добавиться по промокоду")
                    }

                })
            }

            override fun onError(error: String) {
                print("")
            }

        })
    }


    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK or CODE_RESULT_OK_CARD_SCAN are dropped, and the base class
        // is never called.
        if (resultCode != Activity.RESULT_OK && resultCode != AppConst.CODE_RESULT_OK_CARD_SCAN) return
        when (requestCode) {
            AppConst.PICK_CODE_PHOTO_FROM_CAMERA -> {
                configureCameraImage()
            }
            AppConst.PICK_CODE_GALLERY_PHOTOS -> {
                configureGalleryImages(data)
            }
            AppConst.PICK_CODE_CARD_SCAN -> {
                configureCardScan(data)
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera permission request is handled, and only the first grant result is
        // checked. An empty result array, which Android returns when the request is interrupted,
        // counts as a denial and shows the explanatory toast.
        when (requestCode) {
            AppConst.PERMISSION_REQUEST_CODE_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pageManager.onCameraAccessGranted()
                } else {
                    val message = getString(R.string.chat_photos_permission_description)
                    pageManager.showToast(message)
                }
            }
        }
    }

    override fun onPause() {
        pageManager.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        pageManager.onDestroy()
        super.onDestroy()
    }

    /**
     * Back navigation is left to PageManager, and super.onBackPressed is not called, so the
     * activity does not finish on back by itself.
     */
    override fun onBackPressed() {
        pageManager.onBackPressed()
    }

    /**
     * Starts a new instance of this activity in a new task, finishes this one, and terminates the
     * process with status 0.
     */
    private fun restartApp() {
        val intent = Intent(applicationContext, ActivityFragmContainer::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
        Runtime.getRuntime().exit(0)
    }

    /**
     * Expects the picked photo paths as a serializable list of strings under the "PHOTOS" extra.
     * If that extra is missing, a toast is shown instead.
     */
    private fun configureGalleryImages(data: Intent?) {
        if (data == null) return
        val array = data.getSerializableExtra("PHOTOS")
        if (array != null) {
            val photosUrls = (array as ArrayList<String>)
            pageManager.receivedImagesFromGallery(photosUrls)
        } else {
            val message = getString(R.string.chat_video_not_awailable_now)
            pageManager.showToast(message)
        }

    }

    /**
     * Reads the photo from FileManager's temp camera file and stops if it cannot be loaded. If
     * getRotatedBitmap returns a bitmap, it is saved back through FileManager. PageManager gets
     * the same temp file path in both cases.
     */
    private fun configureCameraImage() {

        val bitmap = FileManager.loadCameraImage() ?: return

        val imagePath = FileManager.tempCameraFile.absolutePath

        val rotatedBitmap: Bitmap? = UtilsDrawable.getRotatedBitmap(bitmap, imagePath)
        if (rotatedBitmap != null) {

            FileManager.saveCameraImage(rotatedBitmap)

        }

        pageManager.receivedImageFromCamera(imagePath)

    }

    private fun configureCardScan(data: Intent?) {

    }

    /**
     * Refetches the profile into CurrentUser.shared. A non-empty invitedBy afterwards is taken as
     * proof that the verified code was applied, and the success alert is shown. Fetch errors are
     * ignored.
     */
    internal fun getUserInfoAndCheckPromoCode() {
        RequestsProfile().getProfileData(object : MyCallback<ProfileModels> {
            override fun onResult(receivedObject: ProfileModels) {
                CurrentUser.shared.setUserInfo(receivedObject)
                if (CurrentUser.shared.invitedBy != null && CurrentUser.shared.invitedBy!!.count() > 0) {
                    pageManager.showAlert("Промокод", "Промокод успешно активирован")
                }
            }

            override fun onError(error: String) {
            }

        })
    }
}

/*
 * Fragment for the login prompt page: firstInit creates and attaches the presenter and reads
 * optional header, image and description resource ids from the arguments, lightInitViews applies
 * them along with the toolbar flag, and loadData wires the login and register buttons. A click
 * goes to the presenter, which calls back openLoginPage or openRegistrationPage, and these push
 * the next page through the page manager. Both later steps use the presenter created in firstInit.
 */
package com.evlarix.foodexpress.core.fragm_need_login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.ArrowBackTV
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.core.base.BaseFragmAndView

@SuppressLint("ValidFragment")
class NeedLoginView : BaseFragmAndView<NeedLoginModel, NeedLoginView, NeedLoginPresenter>(), NeedLoginContract.TView {

    private var _descrId: Int? = null
    private var _headerId: Int? = null
    private var _imageId: Int? = null

    /**
     * Bundle.getInt returns 0 for a missing key, and 0 is no resource id, so it is kept as null.
     */
    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = NeedLoginPresenter(NeedLoginModel())
        _mvpPresenter.attachView(this)
        // With a null bundle or a missing key the id stays null and the layout's default text or
        // image remains.
        _headerId = arguments?.getInt(BUNDLE_KEY_NEED_LOGIN_HEADER_ID)?.takeIf { it != 0 }
        _imageId = arguments?.getInt(BUNDLE_KEY_NEED_LOGIN_IMAGE_ID)?.takeIf { it != 0 }
        _descrId = arguments?.getInt(BUNDLE_KEY_NEED_LOGIN_DESCR_ID)?.takeIf { it != 0 }
    }

    override fun lightInitViews() {
        super.lightInitViews()
        // The safe calls here let the layout omit the back arrow, header, image, description or
        // app bar without failing.
        requireView().findViewById<ArrowBackTV>(R.id.chatBtnBack)?.setOnClickListener { _mvpPresenter.clickOnBack() }
        _headerId?.let {
            requireView().findViewById<TextViewColors>(R.id.needLoginHeader)?.text = getString(it)
        }
        // The context check guards the later context!!, which supplies the theme used to resolve
        // the drawable.
        if (_imageId != null && context != null) {
            val drawable = _imageId?.let { ResourcesCompat.getDrawable(resources, it, context!!.theme) }
            requireView().findViewById<ImageViewBackgrDarkColors>(R.id.needLoginImage)?.setImageDrawable(drawable)
        }
        _descrId?.let {
            requireView().findViewById<TextViewColors>(R.id.needLoginDescr)?.text = getString(it)
        }

        // The toolbar key is read here rather than in firstInit; with no arguments or no key, the
        // app bar keeps its layout visibility.
        if (arguments?.getBoolean(BUNDLE_KEY_NEED_LOGIN_IS_NEED_TOOLBAR, false) == true) {
            requireView().findViewById<View>(R.id.includeAppbar)?.visibility = View.VISIBLE
        }
    }

    override fun loadData() {
        super.loadData()
        // Unlike the views above, these buttons are looked up without a safe call, so the layout
        // must contain both.
        requireView().findViewById<ButtonColors>(R.id.loginBtn).setOnClickListener { _mvpPresenter.btnLoginWasClicked() }
        requireView().findViewById<ButtonColors>(R.id.registerBtn).setOnClickListener { _mvpPresenter.btnRegisterWasClicked() }
    }

    override fun openLoginPage() {
        _pageManager.addLoginPage()
    }

    override fun openRegistrationPage() {
        _pageManager.addRegistrationPage()
    }

}

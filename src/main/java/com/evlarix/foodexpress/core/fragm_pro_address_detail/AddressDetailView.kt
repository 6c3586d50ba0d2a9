/*
 * Runs the screen that creates a new delivery address or edits an existing one. firstInit builds
 * the presenter over the app's address database manager and reads an optional RealmAddress from
 * the arguments. lightInitViews fills the fields from that address, and loadData wires the
 * listeners. Every edit is sent to the presenter as an AddressField for checking, and enableNext
 * is the view-side switch for the confirm button. On submit, a fresh RealmAddress goes to
 * editAddrAction if an address was passed in, or to addAddrAction otherwise; the other methods use
 * _mvpPresenter, so firstInit has to run first.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_detail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.customViews.ArrowBackTV
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.customViews.base.editTexts.EditTextColors
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView

class AddressDetailView : BaseFragmAndView<AddressDetailModel, AddressDetailView, AddressDetailPresenter>(), AddressDetailContract.TView{
    /**
     * The address being edited, or null in create mode; it decides whether the fields are
     * pre-filled, whether delete is shown and whether submit edits or adds.
     */
    private var _addressModel: RealmAddress? = null

    // Int.MIN_VALUE marks an empty or non-numeric field
    private fun getSafeInt(integer: String): Int{
        // Any parse failure, such as "" or "12a", is caught instead of thrown, so optional numeric
        // fields can stay blank; "3" gives 3.
        return try { Integer.parseInt(integer) }catch (e: Exception){ Int.MIN_VALUE }
    }

    /**
     * Inverse of getSafeInt for display: both null and Int.MIN_VALUE become an empty field, so a
     * blank saved number shows as blank again; 5 gives "5".
     */
    private fun safeIntToString(integer: Int?): String = if (integer==null || integer == Int.MIN_VALUE) "" else integer.toString()

    /**
     * The button is looked up on each call, and if the layout has no such button the call does
     * nothing.
     */
    override fun enableNext(state: Boolean){
        requireView().findViewById<ButtonColors?>(R.id.edit_complete_btn)?.isEnabled = state
    }

    /**
     * The presenter is created per screen with the shared address manager and attached before any
     * listener can call into it.
     */
    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = AddressDetailPresenter( AddressDetailModel(App.instance.dbAddressesManager))
        _mvpPresenter.attachView(this)

        // The nullable cast means a missing key leaves _addressModel null, which puts the screen
        // in create mode.
        _addressModel = arguments?.get(BUNDLE_KEY_ADDRESS_MODEL) as RealmAddress?
    }

    override fun lightInitViews() {
        _isPrevPageNeedUpdate = true

        // In create mode the fields keep their layout defaults and the delete button keeps its
        // layout visibility.
        if (_addressModel!=null){
            requireView().findViewById<EditTextColors?>(R.id.city_field)?.setText(_addressModel?.city)
            requireView().findViewById<EditTextColors?>(R.id.street_field)?.setText(_addressModel?.street)
            requireView().findViewById<EditTextColors?>(R.id.house_field)?.setText(_addressModel?.house)
            requireView().findViewById<EditTextColors?>(R.id.apartment_field)?.setText(safeIntToString(_addressModel?.apartment))
            requireView().findViewById<EditTextColors?>(R.id.entrance_field)?.setText(safeIntToString(_addressModel?.entrance))
            requireView().findViewById<EditTextColors?>(R.id.floor_field)?.setText(safeIntToString(_addressModel?.floor))
            requireView().findViewById<EditTextColors?>(R.id.comment_field_new_address)?.setText(_addressModel?.comment)
            
            
            // Delete is made visible and enabled only here, and its click handler in loadData also
            // does nothing without _addressModel.
            requireView().findViewById<ButtonColors?>(R.id.delete_address_btn)?.visibility = View.VISIBLE
            requireView().findViewById<ButtonColors?>(R.id.delete_address_btn)?.isEnabled = true
            
        }
    }
    private fun tryAddressAction(){
        // Submitting is allowed only while the confirm button is enabled, so the keyboard Done
        // action on the comment field follows the same enableNext state as a tap on the button.
        if (requireView().findViewById<ButtonColors?>(R.id.edit_complete_btn) != null &&
            requireView().findViewById<ButtonColors?>(R.id.edit_complete_btn)!!.isEnabled) {
            
            
            val cityField = requireView().findViewById<EditTextColors?>(R.id.city_field)
            val streetField = requireView().findViewById<EditTextColors?>(R.id.street_field)
            val houseField = requireView().findViewById<EditTextColors?>(R.id.house_field)
            val apartmentField = requireView().findViewById<EditTextColors?>(R.id.apartment_field)
            val entranceField = requireView().findViewById<EditTextColors?>(R.id.entrance_field)
            val floorField = requireView().findViewById<EditTextColors?>(R.id.floor_field)
            val commentField = requireView().findViewById<EditTextColors?>(R.id.comment_field_new_address)
            
    
            // Text fields are stored as typed, while apartment, entrance and floor pass through
            // getSafeInt, so a blank one is stored as Int.MIN_VALUE.
            val newAddr = RealmAddress(
                cityField?.text.toString(),
                streetField?.text.toString(),
                houseField?.text.toString(),
                getSafeInt(apartmentField?.text.toString()),
                getSafeInt(entranceField?.text.toString()),
                getSafeInt(floorField?.text.toString()),
                commentField?.text.toString()
            )
    
            // Copying realmId and position gives the new object the identity and list place of the
            // original, so the edit targets the same record.
            if (_addressModel!=null){
                newAddr.realmId = _addressModel!!.realmId
                newAddr.position = _addressModel!!.position
                _mvpPresenter.editAddrAction(newAddr)
            }else{
                _mvpPresenter.addAddrAction(newAddr)
            }
        }
    }


    /**
     * Each watcher sends the whole field text after every change, wrapped in the matching
     * AddressField subclass so the presenter knows which field changed; the other two callbacks
     * are deliberately empty.
     */
    private val cityListener = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            _mvpPresenter.checkField(AddressField.CityField(s.toString()))
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
    private val streetListener = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            _mvpPresenter.checkField(AddressField.StreetField(s.toString()))
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
    private val houseListener = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            _mvpPresenter.checkField(AddressField.HouseField(s.toString()))
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
    private val apartmentListener = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            _mvpPresenter.checkField(AddressField.ApartmentField(s.toString()))
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
    private val entranceListener = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            _mvpPresenter.checkField(AddressField.EntranceField(s.toString()))
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
    private val floorListener = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            _mvpPresenter.checkField(AddressField.FloorField(s.toString()))
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
    /**
     * The comment field is checked like the others, even though it feeds no numeric or required
     * part of the address in this class.
     */
    private val commentListener = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            _mvpPresenter.checkField(AddressField.CommentField(s.toString()))
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
    

    override fun loadData() {
        // The confirm button starts disabled and waits for the presenter's checks, unless edit
        // mode enables it below.
        enableNext(false)

        // The watchers are added only now, so text put into a field before this point raises no
        // checkField call.
        requireView().findViewById<EditTextColors?>(R.id.city_field)?.addTextChangedListener(cityListener)
        requireView().findViewById<EditTextColors?>(R.id.street_field)?.addTextChangedListener(streetListener)
        requireView().findViewById<EditTextColors?>(R.id.house_field)?.addTextChangedListener(houseListener)
        requireView().findViewById<EditTextColors?>(R.id.apartment_field)?.addTextChangedListener(apartmentListener)
        requireView().findViewById<EditTextColors?>(R.id.entrance_field)?.addTextChangedListener(entranceListener)
        requireView().findViewById<EditTextColors?>(R.id.floor_field)?.addTextChangedListener(floorListener)
        requireView().findViewById<EditTextColors?>(R.id.comment_field_new_address)?.addTextChangedListener(commentListener)

        // In create mode _addressModel is null and the tap is ignored.
        requireView().findViewById<ButtonColors?>(R.id.delete_address_btn)?.setOnClickListener {
            _addressModel?.let { _mvpPresenter.deleteAddress(it) }
        }

        // Done on the last field submits just as the button does, and returning false leaves the
        // action unconsumed by this listener.
        requireView().findViewById<EditTextColors?>(R.id.comment_field_new_address)?.setOnEditorActionListener { _, actionId, _ -> if (actionId == EditorInfo.IME_ACTION_DONE){
            tryAddressAction()
        }
            return@setOnEditorActionListener false }


        requireView().findViewById<ButtonColors?>(R.id.edit_complete_btn)?.setOnClickListener { tryAddressAction() }

        // Pre-filled data is treated as acceptable: the presenter is switched to edit mode and
        // confirm is enabled without waiting for field checks.
        if (_addressModel!=null) {
            _mvpPresenter.editableMode()
            enableNext(true)
        }

        // Focus changes on the root view and on the background layout are passed to
        // Utils.hideKeyboard, so tapping outside the fields can close the keyboard.
        view?.setOnFocusChangeListener { _, hasFocus -> Utils.hideKeyboard(activity, !hasFocus) }
        requireView().findViewById<LinearLayout?>(R.id.backgroundLinearLayout)?.setOnFocusChangeListener { _, hasFocus -> Utils.hideKeyboard(activity, !hasFocus) }

        // Back navigation is left to the presenter instead of being handled here.
        requireView().findViewById<ArrowBackTV?>(R.id.chatBtnBack)?.setOnClickListener { _mvpPresenter.clickOnBack() }
    }
}

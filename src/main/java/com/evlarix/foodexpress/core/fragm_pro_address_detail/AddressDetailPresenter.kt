/*
 * Presenter for the address detail page: it records which address fields are non-blank as the user
 * types, enables the next action while at least one is, and forwards add, edit and delete actions
 * to the model, closing the page afterwards. The seven flags start false, so for a new address
 * next stays disabled until some field gets text; editableMode presets six of them for an existing
 * address.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_detail

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.common.isTrimmedNotEmpty
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class AddressDetailPresenter(model: AddressDetailModel) : BasePresenter<AddressDetailView, AddressDetailModel>(model), AddressDetailContract.TPresenter<AddressDetailView> {

    private var _isCityCorrect: Boolean = false
    private var _isStreetCorrect: Boolean = false
    private var _isApartmentCorrect: Boolean = false
    private var _isHouseCorrect: Boolean = false
    private var _isEntranceCorrect: Boolean = false
    private var _isFloorCorrect: Boolean = false
    private var _isCommentCorrect: Boolean = false

    override fun addAddrAction(address: RealmAddress) {
        mvpModel.addNewAddress(address)
        mvpView?.closePageAndUpdatePrev()
    }

    override fun checkField(addressField: AddressField) {
        val isTrimmedNotEmpty = addressField.text.isTrimmedNotEmpty()

        when (addressField) {
            is AddressField.CityField -> _isCityCorrect = isTrimmedNotEmpty
            is AddressField.StreetField -> _isStreetCorrect = isTrimmedNotEmpty
            is AddressField.ApartmentField -> _isApartmentCorrect = isTrimmedNotEmpty
            is AddressField.HouseField -> _isHouseCorrect = isTrimmedNotEmpty
            is AddressField.EntranceField -> _isEntranceCorrect = isTrimmedNotEmpty
            is AddressField.FloorField -> _isFloorCorrect = isTrimmedNotEmpty
            is AddressField.CommentField -> _isCommentCorrect = isTrimmedNotEmpty
        }

        // Any single valid field enables next: with city blank but comment typed, false || ... ||
        // true gives true.
        mvpView?.enableNext(_isCityCorrect || _isStreetCorrect || _isApartmentCorrect || _isHouseCorrect || _isEntranceCorrect || _isFloorCorrect || _isCommentCorrect)
    }

    override fun deleteAddress(address: RealmAddress) {
        mvpModel.deleteAddress(address)
        mvpView?.closePageAndUpdatePrev()
    }

    override fun editAddrAction(address: RealmAddress) {
        mvpModel.insertOrUpdateAddress(address)
        mvpView?.closePageAndUpdatePrev()
    }

   /**
    * The comment flag is not set here and stays as checkField last left it; with the other six
    * true, next stays enabled until checkField clears all six.
    */
   override fun editableMode() {
        _isCityCorrect = true
        _isStreetCorrect = true
        _isApartmentCorrect = true
        _isHouseCorrect = true
        _isEntranceCorrect = true
        _isFloorCorrect = true
    }

    override val firstAddressPosition: Int
        get() {
            // -1 signals that no address is stored.
            return mvpModel.firstAddress?.position ?: -1
        }
}

/*
 * Tags raw field text with the address field it came from; AddressDetailView wraps each edit in
 * one subclass for the presenter's checkField, and the text is kept unchanged.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_detail

sealed class AddressField(val text: String) {
    class CityField(city: String): AddressField(city)
    class StreetField(street: String): AddressField(street)
    class ApartmentField(apartment: String): AddressField(apartment)
    class HouseField(house: String): AddressField(house)
    class EntranceField(entrance: String): AddressField(entrance)
    class FloorField(floor: String): AddressField(floor)
    class CommentField(comment: String): AddressField(comment) 
}

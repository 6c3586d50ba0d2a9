/*
 * Delivery choices; their ordinals are the switch indexes that DeliveryPresenter compares against.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery

enum class DeliveryType {
    COURIER, PICKUP;
}

package com.evlarix.foodexpress.core.fragm_his_orders

/**
 * Holds no data; exists to satisfy the contract.
 */
class HisOrderModel() : HisOrdersContract.TModel {

}

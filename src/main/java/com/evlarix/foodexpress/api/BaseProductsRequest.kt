package com.evlarix.foodexpress.api

import com.evlarix.foodexpress.appManagers.network.NetworkManager

/**
 * BaseRequest for the menu, basket, bonuses, history and delivery interfaces, built on
 * NetworkManager.retrofitForProducts.
 */
abstract class BaseProductsRequest<T>(requestClass: Class<T>) :
    BaseRequest<T>(requestClass, NetworkManager.retrofitForProducts)

package com.evlarix.foodexpress.appManagers.data.db

import android.content.Context

/**
 * Common contract for each Realm-backed store.
 */
interface BasicDataBaseInterface<ModelType> {
    /**
     * Inits data base
     */
    fun initDB(context: Context)

    /**
     * Inserts [model] of Type [ModelType] into data base
     */
    fun insertOrUpdate(model: ModelType)

    /**
     * Inserts models list [model] of Type [ModelType] into data base
     */
    fun insertOrUpdate(model: List<ModelType>)

    /**
     * @return list of models of Type [ModelType]
     */
    fun getModelsList(): List<ModelType>

    /**
     * Clear all data of all tables
     */
    fun clearData()

    /**
     * Key for number that will be sent to observers when data base is changed
     * @return number
     */
    fun getObserverUpdateKey(): Int

    /**
     * Closes the data base
     */
    fun onDestroy()

}

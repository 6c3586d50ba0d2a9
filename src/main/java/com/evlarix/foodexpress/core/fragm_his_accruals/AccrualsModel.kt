/*
 * Model for bonus history; it holds nothing, because the presenter fetches the data itself.
 */
package com.evlarix.foodexpress.core.fragm_his_accruals

class AccrualsModel : AccrualsContract.TModel

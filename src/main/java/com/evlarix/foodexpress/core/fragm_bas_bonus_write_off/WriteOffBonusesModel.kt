/*
 * Empty model for the bonus write-off screen, with no data or logic.
 */
package com.evlarix.foodexpress.core.fragm_bas_bonus_write_off

class WriteOffBonusesModel : WriteOffBonusesContract.TModel {}

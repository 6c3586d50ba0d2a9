/*
 * Empty model with no state or members; the presenter reads nothing from it.
 */
package com.evlarix.foodexpress.core.fragm_spl_registration

class RegistrationModel : RegistrationContract.TModel

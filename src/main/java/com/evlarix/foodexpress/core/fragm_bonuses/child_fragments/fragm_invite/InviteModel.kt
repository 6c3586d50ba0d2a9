/*
 * Empty model for the invite screen that declares no data.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_invite

class InviteModel: InviteContract.TModel {
}

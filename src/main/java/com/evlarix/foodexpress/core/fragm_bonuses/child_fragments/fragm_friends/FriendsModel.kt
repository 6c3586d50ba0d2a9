/*
 * Empty model for this contract; it declares no members and holds no state.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends

class FriendsModel : FriendsContract.TModel {}

/*
 * Empty model for the new-friends screen that declares no data.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends_new

class FriendsNewModel: FriendsNewContract.TModel {
}

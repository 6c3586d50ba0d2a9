/*
 * Ordinals index the friends switch: INFO is 0, INVITE is 1.
 */
package com.evlarix.foodexpress.core.fragm_bonuses

enum class FriendsType {
    INFO,
    INVITE
}

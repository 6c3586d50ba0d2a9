/*
 * A callback that receives the switch's new selected index.
 */
package com.evlarix.foodexpress.common.customViews

interface SwitchBtnLikeIOSListener {

    fun onSelectedIndexChanged(selectedIndex: Int)

}

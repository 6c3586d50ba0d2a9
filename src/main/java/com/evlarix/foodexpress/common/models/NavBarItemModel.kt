/*
 * Navigation bar item with an icon, background and pressed colours, a return type, and a clicked
 * flag that defaults to true.
 */
package com.evlarix.foodexpress.common.models

data class NavBarItemModel(
    val iconId: Int,
    val backgrColor: Int,
    val pressedColor: Int,
    val returnType: Int,
    val isClicked: Boolean = true
)

/*
 * Lists three typeface weights: normal, medium and bold.
 */
package com.evlarix.foodexpress.common.enums

enum class TypefaceEnum {
    NORMAL, MEDIUM, BOLD
}

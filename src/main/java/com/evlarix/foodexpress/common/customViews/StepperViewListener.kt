/*
 * Callback through which a StepperView reports each accepted stepper value.
 */
package com.evlarix.foodexpress.common.customViews

interface StepperViewListener {
    fun onValueChanged(value: Int)
}

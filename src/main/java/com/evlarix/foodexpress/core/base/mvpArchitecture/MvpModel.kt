/*
 * Empty marker interface that contract model types such as WriteOffBonusesContract.TModel extend.
 */
package com.evlarix.foodexpress.core.base.mvpArchitecture

interface MvpModel
{
}

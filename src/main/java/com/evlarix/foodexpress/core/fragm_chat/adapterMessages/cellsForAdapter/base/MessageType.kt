package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base

/**
 * Marks a value that holds one of the FactoryChatCells.MESSAGE_TYPE_* message types.
 */
annotation class MessageType

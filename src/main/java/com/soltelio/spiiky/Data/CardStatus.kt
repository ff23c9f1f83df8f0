/*
 * Three card states whose ordinals follow declaration order: Ready, Archived, Deleted.
 */
package com.soltelio.spiiky.Data

enum class CardStatus {
    Ready,
    Archived,
    Deleted
}

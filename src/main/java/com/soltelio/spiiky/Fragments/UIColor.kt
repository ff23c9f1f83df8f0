/*
 * A fixed set of four colour choices, in declaration order.
 */
package com.soltelio.spiiky.Fragments

enum class UIColor {
    Purple,
    Yellow,
    Blue,
    Dark
}

/*
 * Names five order categories. The lowercase constants make name() return lowercase text.
 */
package com.soltelio.spiiky.bs.data

enum class BSOrderType {
    all, awaiting, confirmed, unauthorized, bonus
}

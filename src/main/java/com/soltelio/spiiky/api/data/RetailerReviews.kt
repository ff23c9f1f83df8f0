/*
 * Wraps star-rating summary buckets and review items, and lazily turns the buckets into per-star
 * shares of the total. hasSummary runs the build step that fills the counts. Call it before any
 * getPercN, since those only divide the stored counts and cache the first result.
 */
package com.soltelio.spiiky.api.data

import com.soltelio.spiiky.Data.Review
import java.io.Serializable
import kotlin.math.max

data class RetailerReviews(
    val summary: List<RetailerReviewsSummaryItem>?,
    val items: List<Review>?
) : Serializable {
    private var _totalCount: Int = 0
    private var _count5: Int = 0
    private var _count4: Int = 0
    private var _count3: Int = 0
    private var _count2: Int = 0
    private var _count1: Int = 0
    private var isBuilt: Boolean = false
    private var _perc5: Float? = null
    private var _perc4: Float? = null
    private var _perc3: Float? = null
    private var _perc2: Float? = null
    private var _perc1: Float? = null

    fun hasSummary(): Boolean {
        if (!this.isBuilt) build()
        return summary != null
    }

    // Collects per-star counts; the total is kept at least 1 to avoid dividing by zero
    private fun build() {
        var totalCount = 0
        summary?.forEach {
            // Buckets with a value outside 1 to 5 are still added to the total.
            when (it.value) {
                1 -> _count1 = it.count
                2 -> _count2 = it.count
                3 -> _count3 = it.count
                4 -> _count4 = it.count
                5 -> _count5 = it.count
            }
            totalCount += it.count
        }
        // Example: counts of 3 for five stars, 1 for four and 1 for one give a total of 5, so
        // getPerc5 returns 0.6. A null summary leaves the total at 1 and every share at 0.
        _totalCount = max(1, totalCount)
        isBuilt = true
    }

    private fun getPerc(value: Int): Float {
        return value.toFloat() / _totalCount
    }

    fun getPerc5(): Float {
        if (_perc5 == null) {
            _perc5 = getPerc(_count5)
        }
        // Each share is computed once and then reused on later calls.
        return _perc5!!
    }

    fun getPerc4(): Float {
        if (_perc4 == null) {
            _perc4 = getPerc(_count4)
        }
        return _perc4!!
    }

    fun getPerc3(): Float {
        if (_perc3 == null) {
            _perc3 = getPerc(_count3)
        }
        return _perc3!!
    }

    fun getPerc2(): Float {
        if (_perc2 == null) {
            _perc2 = getPerc(_count2)
        }
        return _perc2!!
    }

    fun getPerc1(): Float {
        if (_perc1 == null) {
            _perc1 = getPerc(_count1)
        }
        return _perc1!!
    }
}

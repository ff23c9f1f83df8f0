/*
 * Callbacks a wallet offer view raises for user actions on a coupon, plus a scroll-to-end notice.
 * The detail dialog implements all of them and relays each one to its parent.
 */
package com.soltelio.spiiky.Fragments

import com.soltelio.spiiky.Data.List_Offer

interface WalletLocalListener {
    fun onCouponExtensionRequested(offer: List_Offer, reason: String?)
    fun onCouponDeletionRequested(offer: List_Offer, reason: String?)
    fun onCouponUnlockRequested(offer: List_Offer)
    fun onCouponPayRequested(offer: List_Offer)
    fun onViewCouponRequested(offer: List_Offer)
    fun onMarkUsedRequested(offer: List_Offer)
    fun onAdapterScrolledToEnd(position: Int)
    fun onCouponReviewRequested(offer: List_Offer)
}

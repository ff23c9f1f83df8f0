/*
 * Holds one user's account record as mutable nullable fields, several of them in plain,
 * Italian-locale and locale-suffixed variants, and derives a whole-number string from the awaiting
 * amount. Every field defaults to null, so a record may be built with only some fields set.
 */
package com.soltelio.spiiky.bs.data

/**
 * Equality, hashing and copy cover all constructor fields, and all of them are mutable.
 */
data class BSUser(
    var account_type: String? = null,
    var address: String? = null,
    var awaiting_amount: String? = null,
    var awaiting_amount_it_IT: String? = null,
    var awaiting_amount_locale: String? = null,
    var barcode_label: String? = null,
    var barcode_label_it_IT: String? = null,
    var city: String? = null,
    var confirmed_amount: String? = null,
    var confirmed_amount_it_IT: String? = null,
    var confirmed_amount_locale: String? = null,
    var contract_id: Int? = null,
    var country: String? = null,
    var currency: String? = null,
    var currency_locale: String? = null,
    var email: String? = null,
    var firstname: String? = null,
    var friend_invite_u_parameter: String? = null,
    var friend_invite_url: String? = null,
    var gender: String? = null,
    var id_user: Int? = null,
    var is_special_day: String? = null,
    var lastname: String? = null,
    var locale: String? = null,
    var nickname: String? = null,
    var password_status: String? = null,
    var payee_bottom_limit: Int? = null,
    var payee_bottom_limit_it_IT: String? = null,
    var payee_bottom_limit_label: String? = null,
    var payee_bottom_limit_label_it_IT: String? = null,
    var payee_bottom_limit_locale: String? = null,
    var phone: String? = null,
    var province: String? = null,
    var ragione_sociale: String? = null,
    var registration_zone: String? = null,
    var signup_date: String? = null,
    var signup_date_timestamp_ms: Long? = null,
    var source: String? = null,
    var status: String? = null,
    var status_message: String? = null,
    var total_amount: String? = null,
    var total_amount_it_IT: String? = null,
    var total_amount_locale: String? = null,
    var total_ever_saved: String? = null,
    var total_ever_saved_it_IT: String? = null,
    var total_ever_saved_locale: String? = null,
    var user_level: Int? = null,
    var verification_phone: Any? = null,
    var zipcode: String? = null,
    var zone: String? = null
) {
    // Only the awaiting amount is derived; the other amounts are exposed as stored.
    val displayWaitingAmount: String
        get() = awaiting_amount?.run {
            return this.toDouble().times(100)
                .toInt()
                .toString()
        } ?: run {
            // A null awaiting amount yields "0" rather than null.
            return "0"
        }


}

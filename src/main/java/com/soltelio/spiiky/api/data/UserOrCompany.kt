/*
 * Holds a profile that may be either a user or a company and converts it into the User or Company
 * model. getUser builds a User for any profile. getCompany returns null unless type is 2. For a
 * company, the nested city and stats are copied into company-specific location and stats objects,
 * and each is left null when its source is null. A null is_retailer reaches both models as false.
 * A null follows does the same. User receives the contact field while Company receives contacts.
 */
package com.soltelio.spiiky.api.data

import com.soltelio.spiiky.Data.Company
import com.soltelio.spiiky.Data.User
import com.soltelio.spiiky.Data_Atomic.Accounts
import com.soltelio.spiiky.Data_Atomic.Company_location
import com.soltelio.spiiky.Data_Atomic.Company_stats
import com.soltelio.spiiky.Data_Atomic.Contact
import com.soltelio.spiiky.Data_Atomic.OpeningDay
import com.soltelio.spiiky.Data_Atomic.Stats
import com.soltelio.spiiky.Data_Atomic.User_Location
import java.io.Serializable

class UserOrCompany : Serializable {
    /**
     * Zero until set, and passed unchanged as the id of both User and Company.
     */
    var user_id: Long = 0
    var type: Int = 0
    var is_retailer: Boolean? = null
    var name: String? = null
    var first_name: String? = null
    var last_name: String? = null
    var cat: String? = null
    var cat_id: String? = null
    var subcat: String? = null
    var subcat_id: String? = null
    var gender: String? = null
    var profession: String? = null
    var birth_date: String? = null
    var img_url: String? = null
    var feedback_perc: Double = 0.0
    var contacts: Contact? = null
    var city: User_Location? = null
    var stats: Stats? = null
    var accounts: Accounts? = null
    var opening_days: ArrayList<OpeningDay>? = null
    var macro_cat: Int = 0
    var support: ContactCompany? = null
    /**
     * Nullable although it defaults to false, so both conversions replace null with false.
     */
    var follows: Boolean? = false
    var contact: Contact? = null
    var url: String? = null
    var email: String? = null
    var online_menu_url: String? = null

    // Type 2 marks a company account
    fun isCompany() = type == 2

    private fun isNotCompany() = !isCompany()

    fun getUser(): User {
        return User(
            user_id,
            name,
            first_name,
            last_name,
            type,
            gender,
            img_url,
            feedback_perc,
            profession,
            this.city,
            follows ?: false,
            url,
            email,
            stats,
            subcat,
            macro_cat,
            this.contact,
            accounts,
            birth_date,
            support,
            isRetailer()
        )
    }

    fun getCompany(): Company? {
        if (isNotCompany()) {
            return null
        }
        return Company(
            user_id,
            feedback_perc,
            name,
            img_url,
            url,
            cat,
            subcat,
            cat_id,
            subcat_id,
            getCompanyLocation(),
            follows ?: false,
            contacts,
            getCompanyStats(),
            opening_days,
            online_menu_url,
            isRetailer(),
        )
    }

    private fun isRetailer(): Boolean {
        // Null counts as not a retailer, and the null check runs first so the !! never meets null.
        return is_retailer != null && is_retailer!!
    }

    private fun getCompanyLocation(): Company_location? {
        // Without a city there is no location at all, so the !! reads below always see a non-null
        // city.
        if (city == null) return null

        return Company_location(
            city!!.address,
            city!!.cap,
            city!!.province,
            city!!.name,
            city!!.lat,
            city!!.lng
        )
    }

    private fun getCompanyStats(): Company_stats? {
        // Without stats the result is null; otherwise each count is copied in order, with ratings
        // read as a property and the rest through getters.
        if (stats == null) return null

        return Company_stats(
            stats!!.getOffers_created(),
            stats!!.getOffers_bought(),
            stats!!.getFollowing(),
            stats!!.getFollowers(),
            stats!!.getReviews(),
            stats!!.ratings,
            stats!!.getFidelity_points()
        )
    }
}

/*
 * Classifies a serializable navigation target by its numeric target_view code, mapping sets of
 * codes to a home tab and a sub-tab. The sets overlap, so getHomeTabTarget and getSubTabId settle
 * ties by the order of their when branches. The companion builds targets from a parsed JSON
 * object, from a bare code, or from code 41 or 72 plus a URL.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable
import org.json.JSONObject

data class Target(

        var target_view: Int = 0,
        var target_id: Long = 0,
        var location: TargetLocation? = null,
        var keywords: String? = null,
        var section_id: Long? = null,
        var section_name: String? = null,
        var order: Int? = null,
        var order_name: String? = null,
        var url: String? = null,
        var cnt: Serializable? = null,
        var target_id_str: String? = null,
        var target_name: String? = null

) : Serializable {

    /**
     * Camel-case accessors read and write the same constructor fields, so both names always stay
     * in sync.
     */
    var targetView : Int
        get() = target_view
        set(value) {
            target_view = value
        }
    var targetId : Long
        get() = target_id
        set(value) {
            target_id = value
        }

    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * copy and toString.
     */
    var handled = false

    fun isTargetSearchCards() = listOf(72, 73).contains(targetView)

    fun isTargetSearchLocal() = listOf(41, 100).contains(targetView)

    fun isTargetMyOffers() = listOf(27, 12, 11, 10).contains(targetView)

    fun isTargetSearchOnline() = listOf(71).contains(targetView)

    fun isTargetSearch() : Boolean {
        return isTargetSearchCards() ||
                isTargetSearchLocal() ||
                isTargetSearchOnline()
    }

    fun isPoints() : Boolean {
        return listOf(60, 39, 38, 13).contains(targetView)
    }

    fun isWallet() : Boolean {
        return isTargetMyOffers() ||
                listOf(71, 70, 59, 58).contains(targetView)
    }

    fun isManagement() : Boolean {
        return listOf(2, 3, 5, 8, 9).contains(targetView)
    }

    /**
     * Search is tested before wallet, so 71, which is in both sets, gives 2; 58 gives 3; a code in
     * no set gives null.
     */
    fun getHomeTabTarget() : Int? {
        return when {
            isTargetSearch() -> 2
            isPoints() -> 4
            isWallet() -> 3
            isManagement() -> 5
            else -> null
        }
    }

    private fun isSubTabLocal() = isTargetSearchLocal() || isTargetMyOffers()
    private fun isSubTabCards() =
            isTargetSearchCards() || listOf(59, 58).contains(targetView)

    private fun isSubTabOnline() =
        isTargetSearchOnline() || listOf(69, 70).contains(targetView)


    /**
     * Checked in order: 10 gives 1, 59 gives 2, 70 gives 3; 69 gets sub-tab 3 even though its home
     * tab is null.
     */
    fun getSubTabId() : Int? {
        return when {
            isSubTabLocal() -> 1
            isSubTabCards() -> 2
            isSubTabOnline() -> 3
            else -> null
        }
    }

    /**
     * These fallbacks apply only when the field is null; fromJSONObject always fills order and
     * section_id, using 0 for a missing key.
     */
    fun orderOrDefault() = order ?: 5
    fun sectionIdOrDefault() = section_id ?: 0L

    /**
     * True only for the codes that searchOffers and searchShoppingCard set, and only when url is
     * non-empty.
     */
    fun hasSearchUrl(): Boolean {
        return !url.isNullOrEmpty() &&
                listOf(41, 72).contains(targetView)
    }

    fun isInformativeDialog() : Boolean {
        return listOf(75, 74, 77, 76, 78, 80, 79).contains(targetView)
    }

    companion object {
        fun fromTargetView(targetView: Int) : Target {
            return Target(targetView)
        }

        fun fromJSONObject(obj: JSONObject?) : Target? {
            if(obj == null) {
                return null
            }

            // Missing string keys become empty strings rather than null, and cnt is never read
            // from JSON, so it stays null.
            return Target(
                    target_view = obj.optInt("target_view", 0),
                    target_id = obj.optLong("target_id", 0),
                    location = TargetLocation.fromJSONObject(obj.optJSONObject("location")),
                    keywords = obj.optString("keywords"),
                    section_id = obj.optLong("section_id"),
                    section_name =  obj.optString("section_name"),
                    order = obj.optInt("order"),
                    order_name = obj.optString("order_name"),
                    url = obj.optString("url"),
                    target_id_str = obj.optString("target_id_str"),
                    target_name = obj.optString("target_name")
            )
        }

        fun searchOffers(url: String?): Target {
            return fromTargetView(41).apply {
                this.url = url
            }
        }

        fun searchShoppingCard(url: String?): Target {
            return fromTargetView(72).apply {
                this.url = url
            }
        }
    }
}

/*
 * Looks up sections by id in two in-memory groups keyed by a rounded position, and fetches the
 * section list from the API. A lookup builds a key from the position and searches that key's
 * offers group, then its cards group. If neither matches, it searches every other key of the
 * offers map. fetchSections splits the response by ui_parent into a SectionsWrapper and hands it
 * to the listener. After a non-null response body it keeps that wrapper, and later calls return it
 * without a request.
 */
package com.soltelio.spiiky.Data

import android.app.Application
import com.google.android.gms.maps.model.LatLng
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.formatCoordinateValue
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import java.math.RoundingMode
import java.text.DecimalFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object Sections {
    /**
     * Both maps are keyed by getKey strings; the offers map keys also drive the fallback scan in
     * get.
     */
    val sectionsOffersMap = mutableMapOf<String, List<Section>>()
    val sectionsCardsMap = mutableMapOf<String, List<Section>>()
    var response : BaseDataResponse<SectionsWrapper>? = null
    var sectionsWrapper : SectionsWrapper? = null
    operator fun get(app : Application, id : Long) : Section? {
        return get(id, LatLng(C_F_Spiiky.getCurLat(app), C_F_Spiiky.getCurLng(app)))
    }

    /**
     * Only keys of sectionsOffersMap are scanned in the fallback, in insertion order, so a key
     * present only in the cards map is searched just when it is the exact key.
     */
    operator fun get(id : Long, position: LatLng): Section? {
        val key = getKey(position)
        var section : Section? = findSectionInGroup(id, key)
        if (section != null)
            return section
        for (position_key in sectionsOffersMap.keys) {
            if (position_key == key)
                continue
            section = findSectionInGroup(id, position_key)
            if (section != null) {
                return section
            }
        }
        return null
    }

    /**
     * Offers are searched before cards, so an id present in both groups resolves to the offers
     * entry.
     */
    private fun findSectionInGroup(id : Long, position_key: String) : Section? {
        var section = findSectionInGroup(id, position_key, 1)
        if (section != null)
            return section
        section = findSectionInGroup(id, position_key, 2)
        if (section != null)
            return section
        return null
    }

    private fun findSectionInGroup(id : Long, position_key: String, ui_parent: Int) : Section? {
        // ui_parent 2 selects the cards map; any other value selects the offers map.
        val obj = if (ui_parent == 2) sectionsCardsMap else sectionsOffersMap
        if (obj.containsKey(position_key) && obj[position_key]?.isNotEmpty() == true) {
            for (section in obj[position_key] as List<Section>) {
                if (section.id == id) return section
            }
        }
        return null
    }

    fun getKey(position: LatLng): String {
        return getKey(position.latitude, position.longitude)
    }

    /**
     * CEILING rounds toward positive infinity at four decimals and trailing zeros are dropped, so
     * 48.85661, 2.3522 gives "48.8567|2.3522"; the separator follows the default locale.
     */
    private fun getKey(latitude: Double, longitude: Double): String {
        val df = DecimalFormat("#.####")
        df.roundingMode = RoundingMode.CEILING
        return df.format(latitude) + "|" + df.format(longitude)
    }

    fun fetchSections(app: Application, lat: String?, lng: String?,
                      listener: (SectionsWrapper?, Int, String, Boolean) -> Unit) {
        // A stored wrapper is returned at once with the last flag true, and lat and lng are
        // ignored.
        if (sectionsWrapper != null) {
            listener.invoke(sectionsWrapper, 0, "", true)
        } else {
            // Explicit coordinates take priority over the stored current position.
            val latitude = lat ?: C_F_Spiiky.getCurLat(app).formatCoordinateValue()
            val longitude = lng ?: C_F_Spiiky.getCurLng(app).formatCoordinateValue()
            API.of(app).getCategories(latitude = latitude, longitude = longitude).enqueue(object : Callback<BaseDataResponse<List<Section>>> {
                override fun onResponse(call: Call<BaseDataResponse<List<Section>>>, response: Response<BaseDataResponse<List<Section>>>) {
                    val offers = mutableListOf<Section>()
                    val products = mutableListOf<Section>()
                    val wrapper = SectionsWrapper(offers, products)
                    val data = response.body()
                    // An error response is not stored; the listener gets the empty wrapper plus
                    // the server code and message.
                    if (data != null && data.isError) {
                        listener.invoke(wrapper, data.code, data.error_message ?: "", false)
                    } else {
                        // ui_parent 2 sections go to the second group, everything else to the first
                        data?.cnt?.forEach {
                            if (it.ui_parent == 2)
                                products.add(it)
                            else
                                offers.add(it)
                        }
                        // A null body is not cached, so the next call retries.
                        if (data != null) sectionsWrapper = wrapper
                        listener.invoke(wrapper, 0, "", false)
                    }
                }

                override fun onFailure(call: Call<BaseDataResponse<List<Section>>>, t: Throwable) {
                    // On transport failure the wrapper is null and the code is -1.
                    listener.invoke(null, -1, "", false)
                }
            })
        }
    }
}

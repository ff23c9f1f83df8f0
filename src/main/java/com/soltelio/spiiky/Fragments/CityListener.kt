/*
 * Callback through which city rows report the city the user tapped.
 */
package com.soltelio.spiiky.Fragments

import com.soltelio.spiiky.Data.City

interface CityListener {
    fun onCitySelected(city : City)
}

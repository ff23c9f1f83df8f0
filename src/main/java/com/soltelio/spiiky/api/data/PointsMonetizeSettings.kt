/*
 * Holds the settings for turning points into money, read from a JSON object. Nullable numeric
 * fields fall back to defaults when read: 0.0 for the minimum and 1.0 for the export ratio. The
 * companion factory builds an instance from JSON, and formatMin multiplies the minimum by the
 * export ratio before formatting it as currency.
 */
package com.soltelio.spiiky.api.data

import com.soltelio.spiiky.CC.C_F_Spiiky
import java.io.Serializable
import org.json.JSONObject

  data class PointsMonetizeSettings(
  var enabled: Boolean?,
  val min: Double?,
  var max: Double?,
  val unit: Double?,
  val export_ratio_eur: Double?,
  val iban: IbanConfig?
  ) : Serializable {


      fun minOrDefault(): Double = min ?: 0.0
      fun exportRatioOrDefault(): Double = export_ratio_eur ?: 1.0
      /**
       * For example, a min of 500 and a ratio of 0.01 pass 5.0 to formatCurrency. If both are
       * absent, 0.0 * 1.0 passes 0.0.
       */
      fun formatMin(): String = C_F_Spiiky.formatCurrency(minOrDefault() * exportRatioOrDefault())

      companion object {
          @JvmStatic
          fun from(jObj: JSONObject): PointsMonetizeSettings {
              // An absent "enabled" key gives false; absent or non-numeric doubles become
              // null, so the defaults below apply.
              return PointsMonetizeSettings(
                  jObj.optBoolean("enabled"),
                  jObj.optDouble("min").takeIf { !it.isNaN() },
                  jObj.optDouble("max").takeIf { !it.isNaN() },
                  jObj.optDouble("unit").takeIf { !it.isNaN() },
                  jObj.optDouble("export_ratio_eur").takeIf { !it.isNaN() },
                  IbanConfig.from(jObj.optJSONObject("iban"))
              )
          }
      }
  }

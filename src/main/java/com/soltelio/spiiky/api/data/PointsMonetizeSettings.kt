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
       * Shows min in euros, for example min 500 with ratio 0.01 formats 5.0.
       */
      fun formatMin(): String = C_F_Spiiky.formatCurrency(minOrDefault() * exportRatioOrDefault())

      companion object {
          @JvmStatic
          fun from(jObj: JSONObject): PointsMonetizeSettings {
              // Absent keys do not become null here: optBoolean gives false and optDouble gives
              // NaN, so the null defaults below apply only to objects built elsewhere.
              return PointsMonetizeSettings(
                  jObj.optBoolean("enabled"),
                  jObj.optDouble("min"),
                  jObj.optDouble("max"),
                  jObj.optDouble("unit"),
                  jObj.optDouble("export_ratio_eur"),
                  IbanConfig.from(jObj.optJSONObject("iban"))
              )
          }
      }
  }

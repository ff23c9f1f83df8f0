/*
 * Response type whose BaseDataResponse type argument is a list of ReferralStatsDetail entries.
 */
package com.soltelio.spiiky.api.data

class ReferralStatsDetailResponse : BaseDataResponse<List<ReferralStatsDetail>>()

/*
 * Requires implementers to expose one read-only, nullable Tracking value.
 */
package com.soltelio.spiiky.api.data

interface ClickTracking {

    val clickTracking: Tracking?
}

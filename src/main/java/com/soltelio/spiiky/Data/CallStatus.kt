/*
 * Tracks a call's progress through Ready, Started and Completed.
 */
package com.soltelio.spiiky.Data

enum class CallStatus {
    Ready,
    Started,
    Completed
}

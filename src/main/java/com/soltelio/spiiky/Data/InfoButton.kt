/*
 * Declares mutable info icon and info target properties that implementers must provide.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.api.data.Target

interface InfoButton {

    var info_icon: String?
    var info_target: Target?

}

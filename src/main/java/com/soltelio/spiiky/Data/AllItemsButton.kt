/*
 * Properties a type supplies for an "all items" button's icon, text and target.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.api.data.Target

interface AllItemsButton {
    var all_items_icon: String?
    var all_items_text: String?
    var all_items_target: Target?
}

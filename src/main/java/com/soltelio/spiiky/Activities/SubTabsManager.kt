/*
 * Lets an implementer choose which of the local, online and cards sub-tabs are shown.
 */
package com.soltelio.spiiky.Activities

interface SubTabsManager {
    fun showLocalTab(): Boolean
    fun showOnlineTab(): Boolean
    fun showCardsTab(): Boolean
}

/*
 * Enumerates the two code insert modes, Manual and Scan.
 */
package com.soltelio.spiiky.Data

enum class CodeInsertMode {
    Manual,
    Scan
}

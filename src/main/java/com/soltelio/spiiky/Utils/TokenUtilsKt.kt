/*
 * Adds an extension that returns the raw 16-byte MD5 digest of a string's UTF-8 bytes.
 */
@file:JvmName("TokenUtilsKt")

package com.soltelio.spiiky.Utils

import java.security.MessageDigest

fun String.md5() : ByteArray {

    return MessageDigest.getInstance("MD5").digest(this.toByteArray())
}

/*
 * Maps a purpose number to its key string. A type other than 1 throws IllegalArgumentException
 * when getKey is called, not at construction.
 */
package com.selvinor.adeasy.utils

/**
 * The AES keys ADEasy uses, by purpose: 1 = the config file served by the ADEasy server.
 */
class KeyManager(private val type: Int) {

    fun getKey(): String = when (type) {
        1 -> "adEasyConfigKey1"
        else -> throw IllegalArgumentException("no key of type $type")
    }
}

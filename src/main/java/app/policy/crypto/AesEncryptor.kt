/*
 * Encrypts a string with the CipherParams type under a string key and a constant 16-byte IV. It
 * returns the result as URL-safe Base64, or null when one of the caught cipher exceptions is
 * thrown.
 */
package app.policy.crypto

import android.util.Base64
import crypto.aes.CipherParams as AesCipher

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

internal object AesEncryptor {
    fun encrypt(text: String, key: String): String? {
        val cipher = AesCipher()
        // The literal is 16 ASCII characters, so its UTF-8 bytes number 16 and the length check
        // below does not throw.
        val ivBytes = "1234567890123456".toByteArray()
        if (ivBytes.size != 16) {
            throw RuntimeException("iv length is 128 bit！")
        } else {
            cipher.iv = ivBytes.copyOf(16)
            // The key is used as its UTF-8 bytes, so its byte length is whatever the string
            // encodes to.
            val keyBytes = key.toByteArray()
            try {
                return Base64.encodeToString(cipher.encrypt(text, keyBytes), Base64.URL_SAFE)
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            } catch (e: InvalidAlgorithmParameterException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            }
            // Reached only after a caught exception, so callers must handle null.
            return null
        }
    }
}

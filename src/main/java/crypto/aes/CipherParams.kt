/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding, using the supplied key bytes and
 * the iv field, which must be set before encrypt is called.
 */
package crypto.aes

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES settings (CBC, PKCS5 padding, with IV) and encryption with them.
 */
class CipherParams {
    var iv: ByteArray? = null
    val transformation = "AES/CBC/PKCS5Padding"
    val useIv = true

    fun encrypt(text: String, key: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(transformation)
        val keySpec = SecretKeySpec(key, "AES")
        if (useIv) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(iv))
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec)
        }
        // PKCS5 padding always adds bytes: 5 bytes of text give 16 of output, and 16 give 32.
        return cipher.doFinal(text.toByteArray(Charsets.UTF_8))
    }
}

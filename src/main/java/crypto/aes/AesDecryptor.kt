/*
 * Decrypts a Base64 string with AES and returns the plaintext. The input is Base64-decoded, and a
 * Cipher is built from the transformation and IV flag held in a CipherParams. The output bytes are
 * read in the given charset. Any failure is logged and yields null.
 */
package crypto.aes

import android.util.Base64
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesDecryptor {

    /**
     * Returns null for null input or on any exception. The charset defaults to UTF-16, so callers
     * whose plaintext is in another encoding must pass that encoding.
     */
    fun decrypt(str: String?, key: String, charset: Charset = Charsets.UTF_16): String? {
        str ?: return null
        val config = CipherParams()
        val keyByte = key.toByteArray()
        var result: String? = null
        try {
            val iv = "1234567890123456".toByteArray()
            if (iv.size != 16) {
                throw RuntimeException("iv length is 128 bit！")
            }
            config.iv = null
            config.iv = iv.copyOf(16)
            val bytes = Base64.decode(str, Base64.NO_WRAP)
            val keySpec = SecretKeySpec(keyByte, "AES")
            val cipher: Cipher = Cipher.getInstance(config.transformation)
            if(!config.useIv){
                cipher.init(Cipher.DECRYPT_MODE, keySpec)
            }else{
                cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(config.iv))
            }
            val bs = cipher.doFinal(bytes)
            result = String(bs,charset)
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
        }
        return result
    }
}

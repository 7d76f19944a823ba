package crypto.aes

/**
 * AES settings shared by the encrypt and decrypt helpers: CBC with PKCS5 padding and a 16-byte IV.
 */
class CipherParams {
    var iv: ByteArray? = null
    val transformation: String = "AES/CBC/PKCS5Padding"
    val useIv: Boolean = true
}

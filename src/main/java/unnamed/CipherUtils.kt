/*
 * AES-CBC string and byte helpers that derive both key and IV from one string: its UTF-8 bytes are
 * the key, and their first 16 bytes are the IV. Encryption output and decryption input are Base64
 * without line wraps. The string-level wrappers catch every exception, print it and return null,
 * while decryptBytes throws to its caller.
 */
package unnamed

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CipherUtils {

    fun decryptString(key: String, str: String): String? {
        try {
            // A key under 16 UTF-8 bytes throws here. A key that is not 16, 24 or 32 bytes long
            // fails in cipher init. Either way the caller gets null.
            val ivBytes = key.toByteArray(Charsets.UTF_8).copyOfRange(0, 16)
            return decryptBase64(ivBytes, key.toByteArray(Charsets.UTF_8), str.toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Decodes the Base64 input before decrypting; bad Base64, a wrong key or bad padding all end
     * in null.
     */
    fun decryptBase64(iv: ByteArray, key: ByteArray, data: ByteArray): String? {
        try {
            return String(decryptBytes(iv, key, Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Public and unwrapped, so callers must handle the declared exceptions. The IV must be 16
     * bytes, the AES block size, or init throws.
     */
    fun decryptBytes(ivBytes: ByteArray, keyBytes: ByteArray, textBytes: ByteArray): ByteArray {
        val ivSpec = IvParameterSpec(ivBytes)
        val newKey = SecretKeySpec(keyBytes, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec)
        return cipher.doFinal(textBytes)
    }

    fun encryptData(key: String, data: ByteArray): String? {
        try {
            // Example: a 16-character ASCII key gives 16 bytes, which serve unchanged both as an
            // AES-128 key and as the IV.
            val ivBytes = Arrays.copyOfRange(key.toByteArray(Charsets.UTF_8), 0, 16)
            return Base64.encodeToString(encryptBytes(ivBytes, key.toByteArray(Charsets.UTF_8), data), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun encryptString(key: String, str: String): String? {
        try {
            val ivBytes = Arrays.copyOfRange(key.toByteArray(Charsets.UTF_8), 0, 16)
            return Base64.encodeToString(
                encryptBytes(ivBytes, key.toByteArray(Charsets.UTF_8), str.toByteArray(Charsets.UTF_8)),
                Base64.NO_WRAP
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    private fun encryptBytes(ivBytes: ByteArray, keyBytes: ByteArray, textBytes: ByteArray): ByteArray {
        val ivSpec = IvParameterSpec(ivBytes)
        val newKey = SecretKeySpec(keyBytes, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec)
        return cipher.doFinal(textBytes)
    }
}

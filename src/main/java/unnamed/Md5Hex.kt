/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as hex text. md5Hex chains
 * encoding, digest and hex conversion, and always uses the default lowercase digits.
 */
package unnamed

import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Hex {

    private const val ALGORITHM = "MD5"
    private val LOWER_HEX_DIGITS = charArrayOf(
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'
    )
    private val UPPER_HEX_DIGITS = charArrayOf(
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'
    )

    fun md5Hex(text: String): String {
        return encodeHex(digest2(toUtf8Bytes(text)))
                .let { String(it) }
    }

    private fun digest2(data: ByteArray): ByteArray {
        return getDigest2(ALGORITHM).digest(data)
    }

    /**
     * A fresh MessageDigest is obtained on each call. A missing algorithm is rethrown as an
     * unchecked IllegalArgumentException.
     */
    private fun getDigest2(algorithm: String): MessageDigest {
        try {
            return MessageDigest.getInstance(algorithm)
        } catch (e: NoSuchAlgorithmException) {
            throw IllegalArgumentException(e)
        }
    }

    private fun encodeHex(data: ByteArray, toLowerCase: Boolean = true): CharArray
            = encode(data, if (toLowerCase) LOWER_HEX_DIGITS else UPPER_HEX_DIGITS)

    /**
     * Each byte becomes two characters, high nibble first, so a 16-byte digest gives 32
     * characters. Example: byte 0xA5 (-91) gives (0xF0 and -91) ushr 4 = 10, which is 'a', and a
     * low nibble of 5, so the result is "a5". Masking keeps the sign bits out of the index.
     */
    private fun encode(data: ByteArray, toDigits: CharArray): CharArray {
        val l = data.size
        val outCharArray = CharArray(l shl 1)

        var i = 0
        var j = 0
        while (i < l) {
            outCharArray[j++] = toDigits[(0xF0 and data[i].toInt()) ushr 4]
            outCharArray[j++] = toDigits[0x0F and data[i].toInt()]
            i++
        }
        return outCharArray
    }

    private fun toUtf8Bytes(text: String): ByteArray {
        return try {
            text.toByteArray(Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            text.toByteArray(Charsets.UTF_8)
        }
    }
}

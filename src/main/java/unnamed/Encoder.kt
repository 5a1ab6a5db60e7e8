package unnamed

/**
 * Base64 text (standard alphabet, padded, no line breaks) of the bytes a chat image message sends.
 */
class Encoder private constructor() {

    fun encode(bytes: ByteArray): String =
        android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)

    companion object {
        @JvmStatic
        val instance: Encoder = Encoder()
    }
}

package unnamed

/**
 * Base64 text of binary data as the registration form sends its photos: the standard alphabet, with
 * padding and without line breaks.
 */
object Base64 {
    object Encoder {
        fun encode(bytes: ByteArray): String =
            android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
    }
}

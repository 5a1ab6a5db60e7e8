package unnamed

import java.util.concurrent.TimeUnit

/**
 * Содержит информацию об apiKey
 */
class ApiKeyHolder(
    key: String,
    keyId: String,
    /**
     * Срок действия, сравнивается с System.currentTimeMillis(); -1, если ключ сброшен
     */
    private var validTo: Long
) {
    /**
     * Ключ доступа
     */
    var key: String = key
        private set

    /**
     * Id ключа
     */
    var keyId: String = keyId
        private set

    /**
     * After construction, only this method changes the fields.
     */
    fun clear() {
        key = ""
        keyId = ""
        // The value -1 marks a reset key, and isValid rejects it before any time check. A key that
        // expires 4 minutes from now already counts as invalid.
        validTo = -1L
    }

    /**
     * Ключ доступа валиден, если оба его поля заполнены и срок действия истекает не раньше чем через 5 минут
     */
    fun isValid(): Boolean = key.isNotEmpty()
            && keyId.isNotEmpty()
            && (validTo != -1L && (validTo - TimeUnit.MINUTES.toMillis(5)) > System.currentTimeMillis())

    override fun toString(): String {
        return "key=$key id=$keyId"
    }
}

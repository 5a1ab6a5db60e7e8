package unnamed

/**
 * As a data class, equality and hashing compare phone, name and is_client together.
 */
data class PhoneNumberModel(val phone: String, val name: String, val is_client: Boolean)

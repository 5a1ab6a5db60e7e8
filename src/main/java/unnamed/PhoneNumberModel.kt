package unnamed

/**
 * As a data class, equality and hashing compare phone, name and isClient together.
 */
data class PhoneNumberModel(val phone: String, val name: String, val isClient: Boolean)

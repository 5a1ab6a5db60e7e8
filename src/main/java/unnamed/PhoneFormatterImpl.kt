package unnamed

/** The digits of a typed phone number, as the registration form sends it after a "+". */
object PhoneFormatterImpl {
    fun format(phone: String): String = PhoneFormatter.normalize(phone)
}

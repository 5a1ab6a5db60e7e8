package unnamed

/**
 * The driver's account as the payment screens see it. [Holder.current] is the signed-in driver's.
 */
class Account(val driverId: String) {

    /** The balance last reported by the server, in whole currency units. */
    fun getBalance(): Int = AccountManager.BalanceHolder.balance

    object Holder {
        val current: Account
            get() = Account(AccountManager.driverId)
    }
}

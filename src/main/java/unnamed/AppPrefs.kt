package unnamed

/** The account settings the pool screens check: the app type and the driver's car class. */
object AppPrefs {

    fun isAnyOfAppTypes(vararg types: OrderType): Boolean = AccountManager.isAnyOfAppTypes(*types)

    /** The car class (type auto id) of the driver's car; -1 when unknown. */
    fun getDriverAutoType(): Int = AccountManager.driverAutoType

    object ProfileHolder {
        fun isAnyOfAppTypes(vararg types: OrderType): Boolean = AccountManager.isAnyOfAppTypes(*types)

        fun hasOrderType(vararg types: OrderType): Boolean = AccountManager.isAnyOfAppTypes(*types)

        /** The car class the class list of the picker is built around (the driver's car class). */
        fun getClassList(): Int = AccountManager.driverAutoType

        fun typeAutoId(): Int = AccountManager.driverAutoType
    }
}

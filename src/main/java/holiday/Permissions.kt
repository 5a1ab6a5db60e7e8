package holiday

import unnamed.HolidayManager

/** The account's roles as the debug switches check them (same roles as HolidayManager.Roles). */
object Permissions {
    enum class Role {
        TESTER
    }

    fun hasRole(role: Role): Boolean = HolidayManager.Roles.hasRole(HolidayManager.Roles.Role.valueOf(role.name))
}

package unnamed

/** The account's roles as the order labels check them (same roles as HolidayManager.Roles). */
object Permissions {
    object Roles {
        enum class Role {
            TESTER
        }

        fun hasRole(role: Role): Boolean = HolidayManager.Roles.hasRole(HolidayManager.Roles.Role.valueOf(role.name))
    }
}

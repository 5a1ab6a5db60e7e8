package unnamed

/** The account's roles as the map screen checks them (same roles as HolidayManager.Roles). */
object AccessRights {
    object Roles {
        enum class Role {
            TESTER
        }

        fun hasRole(role: Role): Boolean = HolidayManager.Roles.hasRole(HolidayManager.Roles.Role.valueOf(role.name))
    }
}

package unnamed

/** The account's roles as the track controller checks them (same roles as HolidayManager.Roles). */
object UserAccess {
    object Roles {
        enum class Role {
            TESTER
        }

        fun has(role: Role): Boolean = HolidayManager.Roles.hasRole(HolidayManager.Roles.Role.valueOf(role.name))
    }
}

package unnamed

/** The account's roles as the work status view checks them (same roles as HolidayManager.Roles). */
object UserRoles {
    object Access {
        enum class Role {
            TESTER
        }

        fun has(role: Role): Boolean = HolidayManager.Roles.hasRole(HolidayManager.Roles.Role.valueOf(role.name))
    }
}

package unnamed

/**
 * The app profile a driver is registered with: the service (taxi, cargo, tow truck) in one
 * country, under one brand. The profile's name is what the server sends and what is stored in the
 * preference "APP_TYPE"; [fromName] turns it back into a value.
 */
enum class AppType(val country: Country, val vehicleType: VehicleType) {
    TAXI(Country.RU, VehicleType.TAXI),
    TAXI_KZ(Country.KZ, VehicleType.TAXI),
    TAXI_TJ(Country.TJ, VehicleType.TAXI),
    TAXI_BY(Country.BY, VehicleType.TAXI),
    TAXI_KG(Country.KG, VehicleType.TAXI),
    TAXI_TR(Country.TR, VehicleType.TAXI),
    TAXI_AM(Country.AM, VehicleType.TAXI),
    TAXI_TH(Country.TH, VehicleType.TAXI),
    TAXI_LULU(Country.RU, VehicleType.TAXI),
    TAXI_LULU_KZ(Country.KZ, VehicleType.TAXI),
    TAXI_CTMB(Country.RU, VehicleType.TAXI),
    TAXI_CTMB_AM(Country.AM, VehicleType.TAXI),
    TAXI_CTMB_BY(Country.BY, VehicleType.TAXI),
    TAXI_CTMB_KZ(Country.KZ, VehicleType.TAXI),
    GRUZ(Country.RU, VehicleType.GRUZ),
    GRUZ_BY(Country.BY, VehicleType.GRUZ),
    GRUZ_KZ(Country.KZ, VehicleType.GRUZ),
    GRUZ_TH(Country.TH, VehicleType.GRUZ),
    GRUZ_LULU(Country.RU, VehicleType.GRUZ),
    GRUZ_LULU_KZ(Country.KZ, VehicleType.GRUZ),
    GRUZ_CTMB(Country.RU, VehicleType.GRUZ),
    /** Evacuators, i.e. tow trucks. */
    EVC(Country.RU, VehicleType.TOW_TRUCK),
    /** No profile yet (not registered); its country and vehicle type are placeholders. */
    UNDEFINED(Country.UB, VehicleType.TAXI);

    /** The country whose document and licence-plate rules the registration validators apply. */
    fun validationRegion(): Country = country

    companion object {
        /**
         * Exact, case-sensitive match of the enum name; anything else (including an empty or
         * unknown name) gives UNDEFINED.
         */
        fun fromName(name: String?): AppType = values().firstOrNull { it.name == name } ?: UNDEFINED
    }
}

/*
 * Maps service regions to string ids and default map points, and picks a starting map location for
 * the driver. resolveLocation first asks the feature config for a location by the driver's city
 * id. It then scans the enum entries for one whose id or sub-city set matches the driver's city.
 * Last, it falls back to a country-level point from locationForCountry. Several entries reuse
 * another entry's location by reading it while the enum is initialised, which works because those
 * entries are declared earlier.
 */
package unnamed

/**
 * Service regions: region id, default map location and ids of the sub-cities served by the region.
 */
enum class CityService(
    val id: String,
    val location: GeoPoint,
    val subcities_ids: Set<String>? = null
) {
    TAXI_SPB("0", GeoPoint(59.950025, 30.316385)),
    /**
     * Only entry with sub-city ids: a driver whose city is one of these ids resolves to this
     * region's location in resolveLocation.
     */
    TAXI_MSK("3", GeoPoint(55.755446, 37.622895), hashSetOf("72", "73", "74", "75", "76", "77", "78", "79", "80", "81", "82", "83", "84", "85", "86", "87", "88", "89", "90", "91", "92")),
    TAXI_TVER("52", GeoPoint(56.850436, 35.930065)),

    TAXI_OMSK("56", GeoPoint(54.989169, 73.368475)),
    TAXI_ULYANOVSK("57", GeoPoint(54.318162, 48.394261)),
    TAXI_KALININGRAD("59", GeoPoint(54.710345, 20.510426)),
    TAXI_SOSNOVY_BOR("55", GeoPoint(59.904242, 29.092136)),
    TAXI_NIZNEKAMS("61", GeoPoint(55.614090, 51.8430480)),
    TAXI_AZNAKAEVO("62", GeoPoint(54.858532, 53.072354)),
    TAXI_NURLAT("63", GeoPoint(54.425391, 50.806817)),
    TAXI_KAZAN("64", GeoPoint(55.799393, 49.105809)),
    TAXI_CHISTOPOL("68", GeoPoint(55.375511, 50.637512)),
    TAXI_DZERZHINSK("71", GeoPoint(56.23844, 43.46126)),
    TAXI_PENZA("142", GeoPoint(53.198160, 45.021167)),
    TAXI_RAZAN("147", GeoPoint(54.614643, 39.718567)),
    TAXI_PALLASOVKA("178", GeoPoint(50.049236, 46.884211)),
    TAXI_FROLOVO("179", GeoPoint(49.764815, 43.654212)),
    TAXI_KOTOVO("180", GeoPoint(50.320669, 44.799032)),
    TAXI_AKHTUBINSK("181", GeoPoint(48.288887, 46.172133)),
    TAXI_KOTELNIKOVO("182", GeoPoint(47.636290, 43.139380)),
    TAXI_MIKHAILOVKA("183", GeoPoint(50.068884, 43.234630)),
    TAXI_ZHIRNOVSK("184", GeoPoint(50.979453, 44.776310)),
    TAXI_KHARABALI("185", GeoPoint(47.409820, 47.250398)),
    TAXI_NOVOANNINSKY("186", GeoPoint(50.526729, 42.671663)),
    /**
     * Reading TAXI_SPB.location here relies on TAXI_SPB being declared above, since an entry
     * declared later would not yet be initialised.
     */
    GRUZ_SPB("1", TAXI_SPB.location),
    GRUZ_MSK("29", TAXI_MSK.location),
    GRUZ_ULYANOVSK("49", TAXI_ULYANOVSK.location),
    GRUZ_INZA("109", GeoPoint(53.855200, 46.364521)),
    GRUZ_BARYZH("110", GeoPoint(53.654212, 47.105422)),
    GRUZ_NOVOULYANOVSK("111", GeoPoint(54.147742, 48.386329)),
    GRUZ_PENZA("151", GeoPoint(53.198160, 45.021167)),
    GRUZ_OMSK("18", GeoPoint(54.987484, 73.366162)),
    GRUZ_OMSK2("318", GeoPoint(54.987484, 73.366162)),
    GRUZ_SAMARA("6", GeoPoint(53.203571, 50.159571)),
    GRUZ_NOVOSIBIRSK("17", GeoPoint(55.034115, 82.924327)),
    EVC_SPB("243", TAXI_SPB.location),
    EVC_MSK("244", TAXI_MSK.location),
    TAXI_ASTANA("40", GeoPoint(51.161616, 71.445949)),
    TAXI_BANGKOK("60", GeoPoint(13.754871, 100.498693)),
    TAXI_MINSK("100", GeoPoint(53.895053, 27.560111)),
    TAXI_BREST("105", GeoPoint(52.092739, 23.693078)),
    TAXI_GRODNO("107", GeoPoint(53.676970, 23.823507)),
    TAXI_GOMEL("309", GeoPoint(52.424160, 31.014281))
    ;

    companion object {
        /**
         * Location configured for the driver's city id, else the location of the region whose id
         * or sub-city ids match the driver's city, else [location].
         */
        fun resolveLocation(location: GeoPoint? = locationForCountry()): GeoPoint? {
            // A configured location wins even over a matching enum entry, and find returns the
            // first match in declaration order. Entries with no sub-city set do not match by
            // sub-city, through ?: false. For example, with no configured location and driver city
            // "74", TAXI_MSK matches through its sub-city set and its location is returned. The
            // default argument is evaluated on each call that omits it.
            return AppConfig3
                .featureEnabled
                .findLocation(AccountManager.getDriverCityId())
                ?: AccountManager.getDriverCity().let { city ->
                    values()
                        .find { service ->
                            service.id == city || service.subcities_ids?.contains(city) ?: false
                        }
                        ?.location
                }
                ?: location
        }

        /**
         * Returns null when the app type is UNDEFINED or the country is UB. Otherwise it returns a
         * fixed point per country, reusing enum locations for RU, KZ, TH and BY.
         */
        fun locationForCountry(): GeoPoint? {
            val appType = AccountManager.getAppTypeProfile()
            // The when is used as an expression with no else branch, so it has to cover every
            // Country value to compile.
            return if (appType != AppType.UNDEFINED) when (appType.country) {
                Country.RU -> TAXI_SPB.location
                Country.KZ -> TAXI_ASTANA.location
                Country.TH -> TAXI_BANGKOK.location
                Country.BY -> TAXI_MINSK.location
                Country.TJ -> GeoPoint(38.559764, 68.773547)
                Country.UZ -> GeoPoint(41.301625, 69.241856)
                Country.KG -> GeoPoint(42.858366, 74.568341)
                // A null here makes resolveLocation's default fallback null too, so
                // resolveLocation can return null.
                Country.UB -> null
                Country.TR -> GeoPoint(41.007977,28.974029)
                Country.NG -> GeoPoint(9.071163, 7.397723)
                Country.AO -> GeoPoint(-8.825536, 13.226938)
                Country.AM -> GeoPoint(40.185407, 44.515030)
            } else {
                null
            }
        }
    }
}

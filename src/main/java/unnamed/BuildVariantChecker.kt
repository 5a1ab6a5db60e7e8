package unnamed

/**
 * Which build of the console this is: the brand (variant), the store/vendor it is published for
 * and the map provider. This build is the SELTETIA variant for the Google (ANY) vendor with Google
 * maps; the other values are the builds the shared code also serves.
 *
 * The owner settings of a company phone (IS_OUR_PHONE, WORK_CITY) restrict the cities a login is
 * accepted for, see [isAllowedCity].
 */
class BuildVariantChecker private constructor() {

    enum class Variant {
        SELTETIA,
        TAPPY,
        UL,
        UL_BIRZHA,
        JUSGO,
        LUULUU,
        AUTOFLOT
    }

    enum class Vendor {
        ANY,
        HUAWEI,
        AUTOFLOT
    }

    enum class MapProvider {
        GOOGLE,
        HUAWEI
    }

    val variant: Variant = Variant.SELTETIA

    val vendor: Vendor = Vendor.ANY

    @JvmName("variantValue")
    fun getVariant(): Variant = variant

    @JvmName("vendorValue")
    fun getVendor(): Vendor = vendor

    val mapProvider: MapProvider
        get() = if (vendor == Vendor.HUAWEI) MapProvider.HUAWEI else MapProvider.GOOGLE

    /** The push service the server must send to: 0 - Firebase (GCM/FCM), 1 - Huawei push. */
    val gcmType: Int
        get() = if (vendor == Vendor.HUAWEI) 1 else 0

    @Volatile
    private var ownPhone = false

    @Volatile
    private var workCity = "spb"

    init {
        reloadOwnerSettings()
    }

    /** Reads the owner settings again after they were changed. */
    fun reloadOwnerSettings() {
        ownPhone = runCatching { Preferences.getInt("IS_OUR_PHONE", 0) == 1 }.getOrDefault(false)
        workCity = runCatching { Preferences.getString("WORK_CITY", "spb") }.getOrNull() ?: "spb"
    }

    /**
     * Whether the city the server names for the account ("wcity") may log in on this phone. An
     * answer without a city ("UNDEFINED") is accepted; a company phone accepts only its work city.
     */
    fun isAllowedCity(wcity: String?): Boolean {
        if (wcity.isNullOrEmpty() || wcity == "UNDEFINED") return true
        if (!ownPhone) return true
        return workCity.isEmpty() || wcity.equals(workCity, ignoreCase = true)
    }

    companion object {
        @JvmStatic
        val instance: BuildVariantChecker by lazy { BuildVariantChecker() }

        @JvmStatic
        @JvmName("instanceValue")
        fun getInstance(): BuildVariantChecker = instance

        val variant: Variant
            get() = instance.variant

        val vendor: Vendor
            get() = instance.vendor

        @JvmName("variantOf")
        fun getVariant(): Variant = instance.variant

        fun vendor(): Vendor = instance.vendor

        fun getMapProvider(): MapProvider = instance.mapProvider

        fun gcmType(): Int = instance.gcmType

        fun isAllowedCity(wcity: String?): Boolean = instance.isAllowedCity(wcity)
    }
}

package unnamed

/** The build flavor, as the pool screens name it (the same value as BuildVariantChecker.variant). */
object PultBuild {

    enum class Flavor {
        SELTETIA,
        TAPPY,
        UL,
        UL_BIRZHA,
        JUSGO,
        LUULUU,
        AUTOFLOT
    }

    val variant: Flavor
        get() = Flavor.valueOf(BuildVariantChecker.variant.name)
}

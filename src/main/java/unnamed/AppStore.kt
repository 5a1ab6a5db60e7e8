package unnamed

/**
 * The app store the build is distributed through: the Huawei AppGallery for Huawei builds,
 * Google Play otherwise (BuildVariantChecker's vendor).
 */
object AppStore {

    enum class Type {
        GOOGLE,
        HUAWEI
    }

    fun current(): Type =
            if (BuildVariantChecker.vendor() == BuildVariantChecker.Vendor.HUAWEI) Type.HUAWEI else Type.GOOGLE
}

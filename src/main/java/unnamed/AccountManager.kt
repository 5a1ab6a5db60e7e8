/*
 * Holds the signed-in driver's account data as properties read straight from Preferences under
 * fixed string keys, so every read shows the current stored value and nothing is cached here.
 * Numeric forms of the city and driver ids fall back to -1 when the stored text does not parse.
 * signOut runs in two passes: while a shift may still be open it first sends a logout request and
 * calls itself again from the callback with the shift check skipped, then clears stored data and
 * caches and restarts or closes the app. BalanceHolder and HomeAddressStore keep the balance and
 * the home address in the same Preferences.
 */
package unnamed

import android.app.Activity
import android.content.Context
import kotlin.jvm.JvmOverloads
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.application.PultApp

object AccountManager {
    /**
     * Текущий тип приложения
     */
    val appType: VehicleType
        get() = appTypeProfile.vehicleType


    /**
     * Read fresh on every access: the stored "APP_TYPE" name, or "UNDEFINED" when absent, goes
     * through AppType.fromName; appType above is just its vehicleType.
     */
    val appTypeProfile: AppType
        get() = AppType.fromName(Preferences.getString("APP_TYPE", "UNDEFINED")!!)

    val driverCity: String
        get() = Preferences.getString("DRIVER_CITY", "0")!!


    /**
     * A missing key gives the default "0", so 0, not -1; only unparsable text gives -1. Example:
     * "12" gives 12, "abc" gives -1.
     */
    val driverCityId : Int
        get() = this.driverCity.toIntOrNull() ?: -1

    val driverId: String
        get() = Preferences.getString("DRIVER_ID", "") ?: ""

    /**
     * Unlike driverCityId, a missing id reads as "" and so gives -1.
     */
    val driverIdNumber: Int
        get() = this.driverId.toIntOrNull() ?: -1

    val driverType: Int
        get() = Preferences.getInt("DRIVER_TYPE", 1)

    val driverAutoType: Int
        get() = Preferences.getInt("DRIVER_AUTO_TYPE", -1)

    /**
     * Зарегистрировали ли водителя в приложении
     */
    val isRegistered: Boolean
        get() = Preferences.getBoolean("IS_REGISTERED", false)

    /**
     * Only a stored value of exactly 1 counts as true; 0, 2 or a missing key give false.
     */
    val isOurPhone: Boolean
        get() = Preferences.getInt("IS_OUR_PHONE", 0) == 1

    /** This object, for callers that reach it through an instance. */
    val instance: AccountManager
        get() = this

    /** The driver's city id as the server sent it (a string). */
    val city: String
        get() = driverCity

    /** The class of the driver's car. */
    val typeAutoId: Int
        get() = driverAutoType

    // Function forms of the properties above, as many callers read them.

    @JvmName("appTypeValue")
    fun getAppType(): VehicleType = appType

    /**
     * Kotlin already generates getAppType(), getDriverCity() and so on for the properties above,
     * so each function form here takes a different JVM name through JvmName to avoid a signature
     * clash.
     */
    @JvmName("appTypeProfileValue")
    fun getAppTypeProfile(): AppType = appTypeProfile

    @JvmName("driverCityValue")
    fun getDriverCity(): String = driverCity

    @JvmName("driverCityIdValue")
    fun getDriverCityId(): Int = driverCityId

    @JvmName("driverIdValue")
    fun getDriverId(): String = driverId

    @JvmName("driverTypeValue")
    fun getDriverType(): Int = driverType

    @JvmName("driverAutoTypeValue")
    fun getDriverAutoType(): Int = driverAutoType

    @JvmName("isRegisteredValue")
    fun isRegistered(): Boolean = isRegistered

    /** The same as [isAnyOfAppTypes]. */
    fun isAppType(vararg tp: VehicleType): Boolean = isAnyOfAppTypes(*tp)

    /**
     * With no types given the answer is false. Otherwise it is true only if the current
     * vehicleType equals one of them.
     */
    fun isAnyOfAppTypes(vararg tp: VehicleType): Boolean {
        if (tp.isEmpty()) return false
        val currentType = appTypeProfile.vehicleType
        return tp.contains(currentType)
    }

    /**
     * JvmOverloads gives Java callers getPassword(), getPassword(boolean) and getPassword(boolean,
     * String) with the defaults filled in.
     */
    @JvmOverloads
    fun getPassword(urlEncode: Boolean = false, def: String = ""): String {
        // def is returned when no password is stored, and it is URL-encoded too when urlEncode is
        // true.
        val password = Preferences.getString("PASSWORD", def)!!
        return if (urlEncode) ConfigStringReader.UrlEncoder.encode(password) else password
    }

    /**
     * Стирает данные о текущем водителе
     *
     * @param context контекст; если null, используется контекст приложения
     * @param killApplication полностью закрыть приложение вместо перезапуска
     * @param skipShiftCheck пропустить проверку на то, что смена закрыта
     * @param keepAccount Сохранить на устройстве данные об авторизации
     */
    fun signOut(context: Context? = null, killApplication: Boolean = false, skipShiftCheck: Boolean = false, keepAccount: Boolean = false, dontChangeAppState: Boolean = false) {
        Logger.log("Account", "signout kl=$keepAccount")
        // The given context wins; otherwise the application context is used for the dialog, the
        // reset and the restart below.
        val cntx = context ?: PultApp.appContext()
        // All four must hold for the server logout to go first: the check is not skipped, the
        // driver status is not SHIFT_CLOSED, driverType is not 0 and AppConfig2.ShiftCheck is not
        // marked skipped.
        if (!skipShiftCheck && AppConfig2.driverStatus() != DriverStatus.SHIFT_CLOSED && driverType != 0 && !AppConfig2.ShiftCheck.isSkipped())
        {
            var progress: ProgressDialogHelper? = null
            // The progress dialog is shown only when the context is an Activity, since a dialog
            // needs an activity window.
            if (cntx is Activity) {
                progress = ProgressDialogHelper()
                progress.showWithResId(cntx, R.string.profile_menu_signout)
            }
            // Both callbacks dismiss the dialog and rerun signOut with skipShiftCheck = true, so
            // local cleanup happens whatever the server answers and the request is not sent a
            // second time.
            RequestExecutor.execute(ApiEndpoints.Logout.request(), object : EventBus.OkListener {
                override fun onError(type: RequestType, response: StatusResponse) {
                    progress?.dismiss()
                    signOut(cntx, killApplication, true, keepAccount, dontChangeAppState)
                }

                override fun onSuccess(type: RequestType) {
                    progress?.dismiss()
                    signOut(cntx, killApplication, true, keepAccount, dontChangeAppState)
                }
            })
            // Returning here leaves all cleanup to the second pass started from the callback.
            return
        }


        // keepAccount only spares the credentials, profile and stores in this block; the
        // timestamps and the CACHE and TEMPORARY caches below are cleared in every case.
        if (!keepAccount) {
            // Message and support-message caches are dropped only for driverType 0.
            if (driverType == 0)
            {
                Caches.CacheStore.clear(CacheKey.CacheType.MESSAGES)
                Caches.CacheStore.clear(CacheKey.CacheType.SUPPORT_MESSAGES)
            }
            Preferences.remove("DRIVER_ID")
            Preferences.remove("IS_REGISTERED")
            Preferences.remove("DRIVER_FULL_NAME")
            Preferences.remove("DRIVER_BALANCE")
            Preferences.sessionData().clear()
            Preferences.profileData().clear()
            Preferences.settingsData().clear()
            Preferences.ordersData().clear()
            Preferences.messagesData().clear()
            AppConfig2.reset()
            OrderHolder.clear()
            NotificationStore.clear()
            AppConfig3.reset(cntx)
            DriverRatingStore.clear()
            AppConfigCache.reset()
        }
        Preferences.remove("NOTIFICATION_MESSAGING_LAST_SEND_TIMESTAMP")
        Preferences.remove("SAVE_SETTINGS_TIMESTAMP")
        Caches.CacheStore.clear(CacheKey.CacheType.CACHE)
        Caches.CacheStore.clear(CacheKey.CacheType.TEMPORARY) // Почистить кэш во время выхода из аккаунта

        // dontChangeAppState leaves the running app as it is; otherwise killApplication chooses
        // closing over restarting.
        if (cntx != null && !dontChangeAppState) {
            if (killApplication) {
                PultApp.closeApp(cntx)
            } else {
                PultApp.restartApp(cntx)
            }
        }
    }

    /**
     * Logs the driver out (see [signOut]); with [restart] the app starts again at the login
     * screen, otherwise it is closed.
     */
    fun logout(context: Context?, restart: Boolean) {
        // Only killApplication is set, so the shift check and server logout still run and stored
        // account data is removed.
        signOut(context, killApplication = !restart)
    }

    /**
     * The balance lives only in Preferences under "DRIVER_BALANCE" (0 when absent); the setter
     * stores the value first and then calls every registered listener with it, on the caller's
     * thread.
     */
    object BalanceHolder : ObservableList<BalanceHolder.BalanceListener>() {

        /**
         * Текущий баланс
         */
        var balance: Int
            get() = Preferences.getInt("DRIVER_BALANCE", 0)
            set(value) {
                Preferences.putInt("DRIVER_BALANCE", value)
                for (listener in listeners) listener.onBalanceChanged(value)
            }

        interface BalanceListener {
            fun onBalanceChanged(newBalance: Int)
        }

        /**
         * This only sends the balance request; it sets nothing itself.
         */
        fun loadBalance() {
            RequestExecutor.execute(ApiEndpoints.balanceRequest())
        }
    }

    object HomeAddressStore {
        /**
         * домашний адрес
         */
        var homeAddress: Pair<String, GeoPoint>? = null

        /**
         * Runs once, on first use of HomeAddressStore. The location is kept as "lat,lng":
         * "55.75,37.61" gives GeoPoint(55.75, 37.61) and, with no stored title, the title
         * "55.75,37.61". Fewer than two parts or an unparsable number leaves homeAddress null;
         * parts past the second are ignored.
         */
        init {
            val title = Preferences.getString("DRIVER_HOME_ADDRESS_TITLE", null)
            val loc = Preferences.getString("DRIVER_HOME_ADDRESS_LOC", null)
            if (loc != null && loc.isNotEmpty()) {
                val locParts = loc.split(",")
                if (locParts.size >= 2) {
                    val locLat = locParts[0].toDoubleOrNull()
                    val locLng = locParts[1].toDoubleOrNull()
                    if (locLat != null && locLng != null) {
                        this.homeAddress = Pair(title ?: "$locLat,$locLng", GeoPoint(locLat, locLng))
                    }
                }
            }
        }

        /**
         * Assigning homeAddress alone is not persisted until this runs; it writes the same
         * "lat,lng" form that init parses, and a null address removes both keys.
         */
        fun saveHomeAddress() {
            val addr = this.homeAddress
            if (addr != null) {
                Preferences.putString("DRIVER_HOME_ADDRESS_TITLE", addr.first)
                Preferences.putString("DRIVER_HOME_ADDRESS_LOC", "${addr.second.latitude},${addr.second.longitude}")
            } else {
                Preferences.remove("DRIVER_HOME_ADDRESS_TITLE")
                Preferences.remove("DRIVER_HOME_ADDRESS_LOC")
            }
        }

        /**
         * Сохранить домашний адрес из [obj]; null удаляет его
         */
        fun setHomeAddressFrom(obj: Place?) {
            if (obj == null) {
                this.homeAddress = null
            } else {
                this.homeAddress = Pair(obj.title, obj.location)
            }
            this.saveHomeAddress()
        }
    }
}

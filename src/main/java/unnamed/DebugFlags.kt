/*
 * Keeps developer switches persisted in Preferences. Each switch is read from Preferences once,
 * when the object initializes. Each setter updates the in-memory field and then writes the same
 * value back under its key. Each public getter returns the stored value only while isTester() is
 * true; otherwise it returns false, or -1 for decorType. Because the tester role is cached, a role
 * change can take up to a minute to reach the getters.
 */
package unnamed

object DebugFlags {

    private const val DEBUG_ALLOWED_CHANGE_SYSTEM_VOLUME_LEVEL = "_DEBUG_ALLOWED_CHANGE_SYSTEM_VOLUME_LEVEL"
    private const val DEBUG_AUTOINSPECTION_DEBUG_TAKE_ONE_PHONE = "_DEBUG_AUTOINSPECTION_DEBUG_TAKE_ONE_PHONE"
    private const val DEBUG_PAYMENTS_USE_LOCAL_SERVER = "_DEBUG_PAYMENTS_USE_LOCAL_SERVER"
    private const val DEBUG_DECOR_TYPE = "_DEBUG_DECOR_TYPE"
    private const val DEBUG_TEST_REG_AUTO_FIELDS = "_DEBUG_TEST_REG_AUTO_FIELDS"

    private var changeSystemVolumeLevelAllowed: Boolean = Preferences.getBoolean(DEBUG_ALLOWED_CHANGE_SYSTEM_VOLUME_LEVEL, true)
    private var takeOnePhone = Preferences.getBoolean(DEBUG_AUTOINSPECTION_DEBUG_TAKE_ONE_PHONE, true)
    private var useLocalPaymentServer = Preferences.getBoolean(DEBUG_PAYMENTS_USE_LOCAL_SERVER, false)
    /**
     * Defaults to -1, the same value decorType reports for non-testers, so an unset value cannot
     * be told apart from a missing tester role.
     */
    private var storedDecorType = Preferences.getInt(DEBUG_DECOR_TYPE, -1)
    private var testRegAutoFields = Preferences.getBoolean(DEBUG_TEST_REG_AUTO_FIELDS, false)
    /**
     * Starting at -1 means the first isTester call always queries the role, since the current time
     * is far more than 60000 ms from -1.
     */
    private var lastTesterCheck: Long = -1
    private var tester: Boolean = holiday.Permissions.hasRole(holiday.Permissions.Role.TESTER)

    // The tester role is re-checked at most once a minute
    fun isTester(): Boolean {
        // Math.abs also forces a re-check if the clock has moved backwards by more than 60000 ms.
        if (Math.abs(System.currentTimeMillis() - lastTesterCheck) > 60000) {
            tester = holiday.Permissions.hasRole(holiday.Permissions.Role.TESTER)
            lastTesterCheck = System.currentTimeMillis()
        }
        return tester
    }

    fun setChangeSystemVolumeLevelAllowed(value: Boolean) {
        changeSystemVolumeLevelAllowed = value
        Preferences.putBoolean(DEBUG_ALLOWED_CHANGE_SYSTEM_VOLUME_LEVEL, changeSystemVolumeLevelAllowed)
    }

    fun setTakeOnePhone(value: Boolean) {
        takeOnePhone = value
        Preferences.putBoolean(DEBUG_AUTOINSPECTION_DEBUG_TAKE_ONE_PHONE, takeOnePhone)
    }

    fun setDecorType(value: Int) {
        storedDecorType = value
        Preferences.putInt(DEBUG_DECOR_TYPE, storedDecorType)
    }

    fun setUseLocalPaymentServer(value: Boolean) {
        useLocalPaymentServer = value
        Preferences.putBoolean(DEBUG_PAYMENTS_USE_LOCAL_SERVER, useLocalPaymentServer)
    }

    fun setTestRegAutoFields(value: Boolean) {
        testRegAutoFields = value
        Preferences.putBoolean(DEBUG_TEST_REG_AUTO_FIELDS, testRegAutoFields)
    }

    /**
     * Setters persist values even for non-testers; the values simply stay hidden here until
     * isTester() returns true.
     */
    val isChangeSystemVolumeLevelAllowed: Boolean
        get() = if (isTester()) changeSystemVolumeLevelAllowed else false

    val isTakeOnePhone: Boolean
        get() = if (isTester()) takeOnePhone else false

    val decorType: Int
        get() = if (isTester()) storedDecorType else -1

    val isUseLocalPaymentServer: Boolean
        get() = if (isTester()) useLocalPaymentServer else false

    val isTestRegAutoFields: Boolean
        get() = if (isTester()) testRegAutoFields else false
}

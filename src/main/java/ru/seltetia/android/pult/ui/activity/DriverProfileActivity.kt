/*
 * Shows the signed-in driver's profile on two tabs, one for the driver and one for the car, plus
 * an avatar, a rating and a sign-out button. The injected presenter loads data and drives this
 * activity through the DriverProfileView callbacks. showDriverInfo turns a DriverInfo into item
 * lists and stores them in itemsByType under keys 3 and 5. It then asks every attached
 * DriverProfileFragment to reload. Those keys match the ARG_TYPE values that TabsPagerAdapter
 * gives each page. The logout dialog is built on first use, reused after that, and dismissed in
 * onDestroy.
 */
package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.concurrent.TimeUnit
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.DriverProfilePresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AccountManager
import unnamed.ApiEndpoints
import unnamed.AppConfig
import unnamed.AppInstallChecker
import unnamed.AnalyticsLogger
import unnamed.AvatarRequest
import unnamed.BaseActivity
import unnamed.CustomDialog
import unnamed.DriverInfo
import unnamed.DriverProfileBinding
import unnamed.DriverProfileFragment
import unnamed.DriverProfileView
import unnamed.DriverRatingStore
import unnamed.ErrorCatalog
import unnamed.FeatureFlags
import unnamed.HolidayManager
import unnamed.Logger
import unnamed.NumberFormatter
import unnamed.NumberFormatter.Price
import unnamed.ProfileItems.ProfileAction
import unnamed.ProfileItems.ProfileActionType
import unnamed.ProfileItems.ProfileHeader
import unnamed.ProfileItems.ProfileItem
import unnamed.ProfileItems.ProfileRow
import unnamed.SessionStorage
import unnamed.SimpleLruCache
import unnamed.ToastHelper
import unnamed.TypeLabelHelper
import unnamed.VehicleType

/**
 * Acts as the presenter's view, so the loading, message box and content visibility are all
 * switched from the presenter side.
 */
class DriverProfileActivity : BaseActivity(true), DriverProfileView {
    /**
     * Time of the previous avatar tap in milliseconds. The value -1 means no tap has happened yet,
     * and onAvatarClicked reads it that way.
     */
    private var lastTapTime: Long = -1
    private var tapCount = 0

    @InjectPresenter
    lateinit var presenter: DriverProfilePresenter

    lateinit var binding: DriverProfileBinding

    /**
     * Holds the profile lists under key 3 and the car lists under key 5. Each call to
     * showDriverInfo replaces both entries.
     */
    val itemsByType = HashMap<Int, List<ProfileItem>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the layout draw behind the status bar while keeping the insets stable when the
        // system bars change.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        binding = DriverProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AnalyticsLogger.trackActivityScreen(this, "DriverProfileActivity")

        // The adapter is set before setupWithViewPager, so the tabs take their labels from
        // getPageTitle.
        binding.pager.adapter = TabsPagerAdapter(supportFragmentManager)
        binding.tabs.setupWithViewPager(binding.pager)

        binding.btnBack.setOnClickListener { this.onBackClicked(it) }
        binding.btnSignOut.setOnClickListener { this.onLogoutClicked(it) }

        // A retry asks the presenter to reload. The presenter then reports the result through the
        // show and hide callbacks below.
        binding.messageBox.setOnRetry {
            presenter.loadDriverInfo()
        }

        binding.viewUserImage.setOnClickListener {
            this.onAvatarClicked(it)
        }

        // The header decoration is applied only for the New Year theme. Any failure in the lookup
        // is swallowed by runCatching.
        if (HolidayManager.HolidayThemeConfig.currentTheme() == HolidayManager.HolidayThemeConfig.HolidayTheme.NEW_YEAR) {
            runCatching {
                val decorRes = Logger.getDrawableIdByName(
                    this,
                    "decor_ny_back_profile_header")
                // A resource id of 0 is treated as no drawable, so the background is left
                // unchanged.
                if (decorRes != 0) {
                    binding.content.setBackgroundResource(decorRes)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dismissed here so the dialog window does not outlive the destroyed activity.
        logoutDialog?.dismiss()
    }

    fun showLogoutDialog() {
        // The dialog is created once and the same instance is shown on later calls.
        if (logoutDialog == null) {
            logoutDialog = CustomDialog
                .DialogFactory
                .builder(this)
                .titleRes(R.string.confirmation)
                .messageRes(R.string.logout_confirmation)
                .positiveButtonRes(R.string.yes) {
                    // Confirming logs the driver out, with true passed as the second argument.
                    AccountManager.logout(
                        this@DriverProfileActivity, true)
                }
                .negativeButtonRes(R.string.no)
                .create()
        }
        logoutDialog?.show()
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun onLogoutClicked(v: View) {
        showLogoutDialog()
    }

    private fun onAvatarClicked(v: View) {
        // five quick taps (less than 500 ms apart) trigger the easter egg
        if (lastTapTime != -1L && System.currentTimeMillis() - lastTapTime >= 500) {
            tapCount = 0
        } else {
            tapCount++
        }
        lastTapTime = System.currentTimeMillis()
        // At five taps, the app check runs only when a session value exists. The toast and the
        // holiday enabling always run, and the count restarts at 0.
        if (tapCount >= 5) {
            SessionStorage.SessionStorageHolder.session?.let { appId ->
                AppInstallChecker.check(this, appId)
            }
            ToastHelper.showMessage(this, "¯\\_(ツ)_/¯")
            tapCount = 0
            HolidayManager.setEnabled(this, true)
        }
    }

    override fun showDriverInfo(profile: DriverInfo) {
        // The avatar is reloaded each time fresh driver info arrives.
        loadAvatar()
        binding.tvId.text =
            "ID " + AccountManager.getDriverId()
        binding.tvFullName.text = profile.name
        if (FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.DRIVERS_RATING)) {
            binding.tvRating.visibility = View.VISIBLE
            val rating = DriverRatingStore.getRating()
            // The rating is shown as a float string, so a value of 4 displays as "4.0".
            binding.tvRating.text = rating.value.toFloat().toString()
        } else {
            binding.tvRating.visibility = View.GONE
        }
        val buttonItems: MutableList<ProfileItem> = ArrayList()
        val carItems: MutableList<ProfileItem> = ArrayList()
        val profileItems: MutableList<ProfileItem> = ArrayList()
        //Аккаунт
        if (profile.phone.isNotEmpty()) {
            // A plus is prepended when missing, so "71234" becomes "+71234". The same rule applies
            // to each additional phone below.
            var phone = profile.phone
            if (!phone.startsWith("+")) phone = "+$phone"
            profileItems.add(
                ProfileRow(getString(R.string.phone), phone)
            )
        }
        if (profile.additionalPhones.isNotEmpty()) {
            profile.additionalPhones.forEach {
                var phone = it
                if (!phone.startsWith("+")) phone = "+$phone"
                profileItems.add(
                    ProfileRow(
                        getString(R.string.additional_phone),
                        phone
                    )
                )
            }
        }
        // This row is always added, with a not-set text when the nick is empty. Because of it, the
        // basic header below always appears.
        profileItems.add(
            ProfileRow(
                getString(R.string.unique_nick),
                if (profile.uniqueNick.isNotEmpty()) profile.uniqueNick else getString(R.string.not_set)
            )
        )
        // The && binds before the ||, so the permit row shows when the app type is GRUZ or
        // TOW_TRUCK and the city is "3", or when any permit is present. A permit of "123" shows as
        // "Yes (123)".
        if (AccountManager.isAnyOfAppTypes(
                VehicleType.GRUZ, VehicleType.TOW_TRUCK
            )
            && AccountManager.getDriverCity() == "3" || profile.driverPermit.isNotEmpty()
        ) {
            profileItems.add(
                ProfileRow(
                    getString(R.string.driver_permit),
                    if (profile.driverPermit.isNotEmpty()) getString(R.string.yes) + " (" + profile.driverPermit + ")" else getString(
                        R.string.no)
                )
            )
        }
        if (profileItems.isNotEmpty()) {
            //Аккаунт
            buttonItems.add(ProfileHeader(getString(R.string.basic)))
            buttonItems.addAll(profileItems)
        }

        //Быстрые настройки
        if (AppConfig.RideSettings
                .rideSettings.isEnabled() && (
                    AccountManager.getDriverType() == 1 || AccountManager.getDriverType() == 3
            )
        ) {
            buttonItems.add(
                ProfileAction(
                    ProfileActionType.CHANGE_PARTNER,
                    getString(R.string.action_change_partner),
                    R.drawable.ic_pencil
                )
            )
        }

        //Автопарк/Партнер
        if (profile.partnerName.isNotEmpty()) {
            buttonItems.add(
                ProfileHeader(getString(R.string.partner))
            )
            buttonItems.add(
                ProfileRow(
                    getString(R.string.name),
                    profile.partnerName
                )
            )
            // The partner rating row needs both the hasRating flag and a positive value. It is
            // formatted with one decimal place.
            if (profile.hasRating && profile.rating > 0) {
                buttonItems.add(
                    ProfileRow(
                        getString(R.string.rating),
                        NumberFormatter.formatFloat(profile.rating, 1)
                    )
                )
            }
            // Commission is formatted to one fixed decimal with a percent sign appended.
            if (profile.commission > 0) {
                buttonItems.add(
                    ProfileRow(
                        getString(R.string.commision),
                        NumberFormatter.formatFixed(profile.commission, 1) + '%'
                    )
                )
            }
            if (profile.franchiseFix > 0) {
                buttonItems.add(
                    ProfileRow(
                        getString(R.string.franch_fix),
                        Price(profile.franchiseFix).toDisplayText()
                    )
                )
            }
        }

        //Интересы водителя
        if (profile.interests.isNotEmpty()) {
            buttonItems.add(
                ProfileHeader(
                    getString(R.string.interests)
                )
            )
            // The interests text is used as the row label, with an empty value.
            buttonItems.add(
                ProfileRow(profile.interests, "")
            )
        }

        //Настройки автомобиля
        if (AccountManager.getDriverType() == 1 || AccountManager.getDriverType() == 3) {
            carItems.add(
                ProfileAction(
                    ProfileActionType.CHANGE_CAR,
                    getString(R.string.action_register_change_a_car),
                    R.drawable.ic_pencil
                )
            )
        }
        // The class row is always added, so the car list is never empty.
        carItems.add(
            ProfileRow(
                getString(R.string.class_auto),
                TypeLabelHelper.typeNameById(
                    AccountManager.getDriverAutoType()
                )
            )
        )
        if (profile.brand.isNotEmpty()) {
            carItems.add(
                ProfileRow(
                    getString(R.string.marka), profile.brand
                )
            )
        }
        if (profile.model.isNotEmpty()) {
            carItems.add(
                ProfileRow(
                    getString(R.string.model), profile.model
                )
            )
        }
        if (profile.autoNumber.isNotEmpty()) {
            carItems.add(
                ProfileRow(
                    getString(R.string.auto_number), profile.autoNumber
                )
            )
        }
        // The lists are stored before the refresh, so the reloading fragments find the new data.
        itemsByType[3] = buttonItems
        itemsByType[5] = carItems
        refreshFragments()
    }

    fun loadAvatar() {
        // The stub is set first, so a previous avatar is not left on screen while the new one
        // loads.
        binding.viewUserImage.setImageResource(R.drawable.ic_user_image_stub)
        // Requests the SMALL avatar URL and caches the response for one day.
        val url =
            ApiEndpoints.Images.ImageSize.getUrl(
                this, ApiEndpoints.Images.ImageSize.SMALL)
        val request = AvatarRequest(this, url)
            .cacheFor(1, TimeUnit.DAYS)
        request.into(binding.viewUserImage)
    }

    fun refreshFragments() {
        // Only fragments currently held by the fragment manager are told to reload.
        for (f in supportFragmentManager.fragments) {
            if (f is DriverProfileFragment) {
                f.loadProfileItems()
            }
        }
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.reportError(error)
    }

    override fun showLoadingProgress() {
        binding.progressView.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        binding.progressView.visibility = View.GONE
    }

    override fun showMessageBox() {
        binding.messageBox.show()
    }

    override fun hideMessageBox() {
        // Hiding sets the visibility directly, while showing goes through the message box's own
        // show method.
        binding.messageBox.visibility = View.GONE
    }

    override fun showContent() {
        binding.content.visibility = View.VISIBLE
    }

    override fun hideContent() {
        binding.content.visibility = View.GONE
    }

    private var logoutDialog: CustomDialog? = null

    /**
     * Returns null until showDriverInfo has stored a list for that type.
     */
    fun getItems(type: Int): List<ProfileItem>? {
        return itemsByType[type]
    }

    internal inner class TabsPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        /**
         * There are two pages, and the cache size of 2 lets both fragments stay cached together.
         */
        private val pageCount: Int = 2
        private val fragmentCache = FragmentLruCache(2)

        /**
         * The fragment the framework returns is recorded under its position, so getItem hands back
         * that same instance.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val frag = super.instantiateItem(container, position) as Fragment
            fragmentCache.put(position, frag)
            return frag
        }

        override fun getCount(): Int {
            return pageCount
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) {
                getString(R.string.driver_profile_tab_you)
            } else {
                getString(R.string.driver_profile_tab_auto)
            }
        }

        override fun getItem(position: Int): Fragment {
            // The cached value is cast to Fragment and must be non-null at this point.
            return fragmentCache[position]!! as Fragment
        }

        private inner class FragmentLruCache(maxSize: Int) : SimpleLruCache<Any, Any>(maxSize) {
            /**
             * Turns a cache key, which is a page position, into a newly built fragment.
             */
            override fun create(key: Any): Any {
                return createFragment(key as Int)
            }

            private fun createFragment(position: Int): Fragment {
                val bundle = Bundle()
                // Position 0 gets type 3, the profile list. Every other position gets type 5, the
                // car list, which matches the keys used in itemsByType.
                if (position == 0) {
                    bundle.putInt("ARG_TYPE", 3) //Настройки водителя
                } else {
                    bundle.putInt("ARG_TYPE", 5) //Данные автомобиля
                }
                val frag = DriverProfileFragment()
                frag.arguments = bundle
                return frag
            }
        }
    }

    companion object
}

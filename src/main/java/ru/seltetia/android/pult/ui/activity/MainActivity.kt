/*
 * Hosts the app's main screen: a bottom navigation bar with four tabs, each backed by a fragment
 * that is created on first selection and afterwards shown or hidden instead of being recreated. At
 * start an unregistered account is sent to EnterActivity before any layout is built. A broadcast
 * receiver listens for ACTION_SHOW_TAB and moves the bar to the tab named in the extra. Back
 * presses go through layers in order: the map layer overlay, the current tab fragment's
 * shouldKeepState, a return to the first tab, and a double press to exit. Badge text for tabs
 * arrives through showFragment from the PultView interface.
 */
package ru.seltetia.android.pult.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.MainPresenter
import ru.seltetia.android.pult.ui.fragment.main.MainMapFragment
import ru.seltetia.android.pult.ui.fragment.main.MainMessagesFragment
import ru.seltetia.android.pult.ui.fragment.main.MainProfileFragment
import ru.seltetia.android.pult.ui.fragment.main.orders.OrdersFragment
import unnamed.ActivityMainBinding
import unnamed.AccountManager
import unnamed.AnalyticsLogger
import unnamed.Badge
import unnamed.BaseActivity
import unnamed.ColorResolver
import unnamed.DimensionHelper
import unnamed.HolidayManager
import unnamed.IconSpec
import unnamed.InfoDialog
import unnamed.LayerSelectFragment
import unnamed.Logger
import unnamed.MapLayer
import unnamed.PultView
import unnamed.ToastHelper
import unnamed.VehicleType
import unnamed.ViewStateFragment
import unnamed.ViewUtils
import unnamed.WhatsNewManager
import androidx.core.content.res.ResourcesCompat

class MainActivity : BaseActivity(true), PultView {

    companion object {
        /**
         * The extra carries a Tab enum name as a string, and TabSwitchReceiver matches it exactly,
         * case included, against Tab names.
         */
        private const val EXTRA_TAB_NAME_STR = "mactv.EXTRA_TAB_NAME_STR"
        private const val ACTION_SHOW_TAB = "mactv.ACTION_SHOW_TAB"
    }

    @InjectPresenter
    lateinit var presenter: MainPresenter

    /**
     * Declaration order fixes bottom-bar positions: setupBottomNavigation adds items in values()
     * order, so each ordinal equals its item index, which tabAt, selectTab, showFragment and the
     * receiver rely on.
     */
    enum class Tab {
        MAP, ORDERS, MESSAGES, PROFILE
    }

    private lateinit var binding: ActivityMainBinding
    /**
     * -1 means no earlier press, so the first back press on the main tab is always more than
     * exitIntervalMs after it and shows the toast.
     */
    private var lastBackPressMs: Long = -1
    private val exitIntervalMs = 2_000
    private lateinit var receiver: TabSwitchReceiver

    private val tag = "MainActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The early return leaves binding and receiver unassigned; the runCatching around
        // unregisterReceiver in onDestroy also absorbs the error raised when receiver was never
        // set.
        if (!AccountManager.isRegistered()) {
            finish()
            startActivity(
                Intent(this, EnterActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            return
        }

        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AnalyticsLogger.trackActivityScreen(this, "MainActivity")

        val layerSelectContainer = findViewById<View>(R.id.view_container_layer_select)
        if (layerSelectContainer != null) {
            ViewUtils.setTopMargin(layerSelectContainer, DimensionHelper.dpToPx(this, 50))
        }

        setupBottomNavigation()
        // Only on a fresh start: after recreation the fragment manager restores tab fragments
        // under their tags, and adding MAP again would give a second map fragment.
        if (savedInstanceState == null) {
            showPage(Tab.MAP)
        }
        HolidayManager.applyDecor(this)
        applyNewYearDecor()

        receiver = TabSwitchReceiver()
        // A failed registration is swallowed, so the screen still works but cannot be switched by
        // broadcast.
        runCatching {
            this.registerReceiver(
                receiver, IntentFilter().apply {
                    addAction(ACTION_SHOW_TAB)
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // commitAllowingStateLoss is used because state may already be saved at this point, and a
        // plain commit would throw IllegalStateException.
        supportFragmentManager.fragments.forEach {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        runCatching {
            unregisterReceiver(receiver)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    /**
     * Runs only under the NEW_YEAR theme, and any exception is dropped so the decor can never
     * block the screen. The light's top margin is status bar height plus the dimension, e.g. 72 px
     * + 24 px = 96 px. Drawables are looked up by name, and an id of 0 means not found, so the
     * current image is kept.
     */
    fun applyNewYearDecor() {
        if (HolidayManager.Season.currentTheme() == HolidayManager.Season.HolidayTheme.NEW_YEAR) {
            try {
                var topMargin = DimensionHelper.statusBarHeight(this)
                val dp = resources.getDimension(R.dimen.decor_ny_status_top_margin).toInt()
                topMargin += dp
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.root)
                constraintSet.setMargin(R.id.decor_ny_light, ConstraintSet.TOP, topMargin)
                constraintSet.applyTo(binding.root)
                ViewUtils.setTopMargin(binding.decorLights, DimensionHelper.dpToPx(this, 60))
                binding.decorLights.visibility = View.VISIBLE
                val identifier = Logger.getDrawableResId(this, "decor_ny_lights")
                if (identifier != 0) {
                    binding.decorLights.setImageResource(identifier)
                }

                binding.decorStatusPattern.visibility = View.VISIBLE
                val identifier2 = Logger.getDrawableResId(this, "decor_ny_img_status_pattern")
                if (identifier2 != 0) {
                    binding.decorStatusPattern.setBackgroundResource(identifier2)
                }
            } catch (ignore: Exception) {
            }
        }
    }

    override fun onBackPressed() {
        val layerSelectFragment = supportFragmentManager.fragments.firstOrNull { it is LayerSelectFragment }
        if (layerSelectFragment != null && layerSelectFragment.isVisible) {
            // Прячем экран выбора слоёв
            hideLayerSelect()
            return
        }
        // Проверяем нужно ли перехватывать exit активити
        val tab = tabAt(binding.bottomNavigation.currentItem)
        // showPage tags each tab fragment with its Tab name, so this finds the fragment of the
        // selected tab.
        val fragment = supportFragmentManager.fragments.firstOrNull { it.tag == tab.name }
        if (fragment is ViewStateFragment && fragment.isVisible) {
            if (fragment.shouldKeepState()) {
                return
            }
        }
        // Если мы не на главном табе, заставляем показывать главный таб
        if (binding.bottomNavigation.currentItem != 0) {
            // Any tab other than the first one consumes the press and moves the selection back to
            // position 0.
            binding.bottomNavigation.currentItem = 0
            return
        }
        // Обработка двух нажатий на выход
        if (System.currentTimeMillis() - lastBackPressMs > exitIntervalMs) {
            lastBackPressMs = System.currentTimeMillis()
            ToastHelper.showResource(this, R.string.press_again_to_exit)
            return
        }
        super.onBackPressed()
    }

    override fun showEmptyState() {
        WhatsNewManager.showOnce(this)
    }

    override fun closeDialog() {
        InfoDialog(this).show()
    }

    fun setupBottomNavigation() {
        Tab.values().forEach {
            val item = when (it) {
                Tab.MAP -> IconSpec(getString(R.string.navigation_map), R.drawable.ic_navigation_map)
                // Accounts of type GRUZ or TOW_TRUCK get the freight icon; all others get the car
                // icon.
                Tab.ORDERS -> IconSpec(
                    getString(R.string.navigation_orders),
                    R.drawable.ic_navigation_auto.takeIf { !AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK) }
                        ?: R.drawable.ic_car_gruz_22px
                )
                Tab.MESSAGES -> IconSpec(getString(R.string.navigation_messages), R.drawable.ic_navigation_messages)
                Tab.PROFILE -> IconSpec(getString(R.string.navigation_menu), R.drawable.ic_navigation_menu)
            }
            item.let {
                binding.bottomNavigation.addItem(it)
            }
        }

        binding.bottomNavigation.let {
            it.accentColor = ResourcesCompat.getColor(resources, R.color.bottom_navigation_bar_item_accent_color, null)
            it.inactiveColor = ResourcesCompat.getColor(resources, R.color.bottom_navigation_bar_item_inactive_color, null)
            it.defaultBackgroundColor = ColorResolver.getColor(this, R.color.bottom_navigation_bar_background)
            it.setTitleState(AHBottomNavigation.TitleState.SHOW_WHEN_ACTIVE)

            // wasSelected is ignored, so tapping the current tab calls showPage again, which only
            // re-shows the existing fragment.
            it.setOnTabSelectedListener { position, wasSelected ->
                showPage(tabAt(position))
                true
            }
        }
    }

    fun selectTab(index: Int) {
        binding.bottomNavigation.currentItem = index
    }

    /**
     * Shows the tab's fragment or adds a new one under the tab name, then hides every other
     * visible fragment, each in its own transaction. This includes a visible LayerSelectFragment,
     * which has no tag and so never matches a tab name.
     */
    fun showPage(tab: Tab) {
        Logger.log(tag, "show page $tab")

        val visibleFragment = supportFragmentManager.findFragmentByTag(tab.name)
        if (visibleFragment != null) {
            // Есть уже существующий фрагмент
            supportFragmentManager.beginTransaction()
                .show(visibleFragment)
                .commit()
        } else {
            // Нет существующего фрагмента ещё
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, createFragment(tab), tab.name)
                .commit()
        }
        // Скрываем все остальные фрагменты
        supportFragmentManager.fragments.forEach {
            if (it.tag != tab.name && it.isVisible) {
                supportFragmentManager.beginTransaction().hide(it).commit()
            }
        }
    }

    override fun showFragment(fragment: Tab, text: String) {
        // Empty text passes a default Badge instead of a built one, at the same tab position.
        if (text.length > 0) {
            val badge = Badge.BadgeBuilder()
                .setBackgroundColor(ColorResolver.getColor(this, R.color.default_negative_color))
                .setText(text)
                .build()
            binding.bottomNavigation.setNotification(badge, fragment.ordinal)
        } else {
            binding.bottomNavigation.setNotification(Badge(), fragment.ordinal)
        }
    }

    /**
     * Positions outside the enum, such as -1 or 7, fall back to PROFILE.
     */
    fun tabAt(position: Int): Tab = Tab.values().getOrElse(position) { Tab.PROFILE }

    /**
     * Reuses the first existing LayerSelectFragment or adds a new one into the layer container.
     * Both paths fade the overlay in and pass the layer to whichever instance is used.
     */
    fun showLayerSelect(currentLayer: MapLayer) {
        val fragment: LayerSelectFragment
        val visibleFragment = supportFragmentManager.fragments.filterIsInstance<LayerSelectFragment>().firstOrNull()
        if (visibleFragment != null) {
            // Есть уже существующий фрагмент
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .show(visibleFragment)
                .commit()
            fragment = visibleFragment
        } else {
            // Нет существующего фрагмента ещё
            fragment = LayerSelectFragment()
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .add(R.id.view_container_layer_select, fragment)
                .commit()
        }
        fragment.setCurrentLayer(currentLayer)
    }

    fun hideLayerSelect() {
        // Does nothing when no layer overlay was ever added.
        val visibleFragment = supportFragmentManager.fragments.find { it is LayerSelectFragment }
        if (visibleFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .hide(visibleFragment)
                .commit()
        }
    }

    /**
     * Отправляем новый слой на карту если она есть в открытых фрагментах
     */
    fun sendLayerToMap(layer: MapLayer) {
        // When no map fragment has been created yet, the layer is dropped.
        val visibleFragment = supportFragmentManager.fragments.filterIsInstance<MainMapFragment>().firstOrNull()
        visibleFragment?.selectLayer(layer)
    }

    /**
     * Called only by showPage, and only when no fragment is tagged with the tab's name.
     */
    fun createFragment(tab: Tab): Fragment {
        return when (tab) {
            Tab.MAP -> {
                MainMapFragment()
            }
            Tab.ORDERS -> {
                OrdersFragment()
            }
            Tab.MESSAGES -> {
                MainMessagesFragment()
            }
            Tab.PROFILE -> {
                MainProfileFragment()
            }
        }
    }

    /**
     * An inner class so it can call selectTab on this activity. A null intent, another action, a
     * missing or empty extra and an unknown name are all ignored; an extra of "ORDERS" gives
     * ordinal 1 and selectTab(1).
     */
    inner class TabSwitchReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (intent.action == ACTION_SHOW_TAB) {
                    val tabName = intent.getStringExtra(EXTRA_TAB_NAME_STR)
                    if (!tabName.isNullOrEmpty()) {
                        val tab = Tab.values().find { it.name == tabName }
                        if (tab != null) {
                            selectTab(tab.ordinal)
                        }
                    }
                }
            }
        }
    }
}

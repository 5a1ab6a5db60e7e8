package unnamed

import ru.citymobil.cargo.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * The entries of the profile tab's menu grid: an [Item] is one thing the driver can open or do
 * (ProfilePresenter.onMenuItemClicked says what each one does); the grid shows [Action]s (one item)
 * and [Group]s (a named set of items opened as a popup, see GroupMenuPopup).
 */
object MenuItemType {

    /**
     * The menu items with their title and icon. [isAvailable] tells whether the item is offered to
     * the signed-in driver (feature flags, vehicle type, config).
     */
    enum class Item(val title: Int, val icon: Int) {
        OPEN_ORDERS_POOL(R.string.profile_menu_open_orders_pool, R.drawable.ic_profile_menu_orders_pool),
        ILS_ORDERS_POOL(R.string.profile_menu_ils_orders_pool, R.drawable.ic_profile_menu_orders_pool),
        PRE_ORDERS_POOL(R.string.profile_menu_pre_orders_pool, R.drawable.ic_profile_menu_orders_pool),
        ORDERS_AUCTION(R.string.profile_menu_orders_auction, R.drawable.ic_profile_menu_orders_pool),
        INTERVIEWS(R.string.profile_menu_interviews, R.drawable.ic_feature_24dp),
        FINANCE(R.string.profile_menu_finance, R.drawable.ic_profile_purse),
        PAID_SHIFTS(R.string.profile_menu_paid_shifts, R.drawable.ic_time_40px),
        GEOZONE(R.string.profile_menu_geozone, R.drawable.ic_geozone_work_inside),
        SELECTION_SETTINGS(R.string.profile_menu_selection_settings, R.drawable.ic_wrench_24dp),
        CHAMPIONS_LEAGUE(R.string.profile_menu_champions_league, R.drawable.ic_profile_menu_champions_league),
        PARTNERS(R.string.profile_menu_partners, R.drawable.ic_card_gray_40px),
        UPDATE(R.string.profile_menu_update, R.drawable.ic_fast_forward_22dp),
        WRITE_US(R.string.profile_menu_write_us, R.drawable.ic_navigation_messages),
        CONTACT_US(R.string.profile_menu_contact_us, R.drawable.ic_navigation_messages),
        DRIVER_DEV(R.string.profile_menu_driver_dev, R.drawable.ic_wrench_24dp),
        SIGNOUT(R.string.profile_menu_signout, R.drawable.ic_block),
        FUEL_CARDS(R.string.profile_menu_fuel_cards, R.drawable.ic_card_gray_40px),
        MOTIVATION(R.string.profile_menu_motivation, R.drawable.ic_star_24px),
        GF_MOTIVATION(R.string.profile_menu_gf_motivation, R.drawable.ic_star_24px),
        SETTINGS(R.string.profile_menu_settings, R.drawable.ic_wrench_24dp),
        PHONE_BOOK(R.string.profile_menu_phone_book, R.drawable.ic_touch_40px),
        TG_CHANNEL(R.string.profile_menu_tg_channel, R.drawable.ic_navigation_messages),
        HEAT_MAPS(R.string.profile_menu_heat_maps, R.drawable.ic_layers),
        TAXIMETR(R.string.profile_menu_taximeter, R.drawable.ic_speedometer),
        CREATE_ORDER(R.string.profile_menu_create_order, R.drawable.ic_add_gray_24px),
        TRANSFERS(R.string.profile_menu_transfers, R.drawable.ic_profile_purse),
        HELP(R.string.profile_menu_help, R.drawable.ic_status_details_gray),
        STATISTIC(R.string.profile_menu_statistic, R.drawable.ic_profile_star),
        GO_HOME(R.string.profile_menu_go_home, R.drawable.ic_geozone_home),
        GF_QR_REVIEW(R.string.profile_menu_gf_qr_review, R.drawable.ic_star_24px),
        GF_TTN(R.string.profile_menu_gf_ttn, R.drawable.ic_folder_24px);

        fun titleRes(): Int = title

        fun iconRes(): Int = icon

        fun isAvailable(): Boolean {
            val cargo = AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)
            return when (this) {
                OPEN_ORDERS_POOL -> AppConfig.switch("open_orders_access", true)
                ILS_ORDERS_POOL -> FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.MENU_ILS_ORDERS)
                PRE_ORDERS_POOL -> FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.MENU_PRE_ORDERS)
                ORDERS_AUCTION -> FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.MENU_AUCTION_ORDERS)
                PAID_SHIFTS -> AppConfig.switch("paid_shift_enabled", false)
                CHAMPIONS_LEAGUE -> FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.DRIVERS_LEAGUE_ENABLE)
                FUEL_CARDS -> FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.MENU_FUEL_CARDS)
                TRANSFERS -> FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.MENU_BALANCE_TRANSFERS)
                HEAT_MAPS -> FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.MAP_LAYERS)
                GO_HOME -> cargo && FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.GF_GO_HOME_GEOZONE)
                WRITE_US -> !cargo && AppConfig3.getSupportOptions().isNotEmpty()
                CONTACT_US -> cargo && AppConfig3.getSupportOptions().isNotEmpty()
                MOTIVATION, TAXIMETR, CREATE_ORDER -> !cargo
                GF_MOTIVATION, GF_TTN -> cargo
                GF_QR_REVIEW -> cargo && (AccountManager.driverCity == CityService.GRUZ_SPB.id
                        || AccountManager.driverCity == CityService.GRUZ_MSK.id)
                TG_CHANNEL -> HolidayManager.Channels.getChannelUrl(AccountManager.driverCityId, AccountManager.driverType) != null
                DRIVER_DEV -> HolidayManager.Roles.hasRole(HolidayManager.Roles.Role.TESTER)
                else -> true
            }
        }
    }

    /** One cell of the grid. */
    sealed class Entry {
        /** Whether the cell shows its badge (new messages, orders, an update ...). */
        abstract fun hasBadge(): Boolean
    }

    /** A cell that stands for one item. */
    class Action(private val item: Item) : Entry() {
        internal var badge: Boolean = false

        fun kind(): Item = item

        fun type(): Item = item

        override fun hasBadge(): Boolean = badge
    }

    /** A named set of items, shown as a popup; its name can be edited and items taken out of it. */
    class Group(private var name: String, private val entries: MutableList<Action>) : Entry() {

        fun title(): String = name

        fun rename(text: String) {
            name = text
        }

        fun items(): MutableList<Action> = entries

        override fun hasBadge(): Boolean = entries.any { it.hasBadge() }
    }

    private const val PREF_LAYOUT = "PROFILE_MENU_LAYOUT"

    /**
     * The grid as the driver left it (order, groups and their names), or the default one: the order
     * pools in the "Orders pool" group first, then every other item in declaration order. Items
     * that are not available are left out; available items missing from the saved layout are added
     * at the end.
     */
    fun load(context: android.content.Context): MutableList<Entry> {
        val saved = Preferences.getString(PREF_LAYOUT, null)
        val entries = ArrayList<Entry>()
        if (!saved.isNullOrEmpty()) {
            try {
                val array = JSONArray(saved)
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i)
                    if (obj != null) {
                        val children = obj.optJSONArray("items") ?: JSONArray()
                        val actions = (0 until children.length())
                                .mapNotNull { itemOf(children.optString(it)) }
                                .map { Action(it) }
                                .toMutableList()
                        entries.add(Group(obj.optString("title"), actions))
                    } else {
                        itemOf(array.optString(i))?.let { entries.add(Action(it)) }
                    }
                }
            } catch (e: Exception) {
                entries.clear()
            }
        }
        if (entries.isEmpty()) {
            val pools = listOf(Item.OPEN_ORDERS_POOL, Item.ILS_ORDERS_POOL, Item.PRE_ORDERS_POOL)
            entries.add(Group(context.getString(R.string.profile_menu_orders_pool), pools.map { Action(it) }.toMutableList()))
            Item.values().filter { it !in pools }.forEach { entries.add(Action(it)) }
        }
        return normalize(entries)
    }

    /**
     * Drops unavailable items, duplicates and empty groups, and appends the available items that
     * are in no cell (e.g. taken out of a group) at the end.
     */
    fun normalize(entries: MutableList<Entry>): MutableList<Entry> {
        val seen = HashSet<Item>()
        val result = ArrayList<Entry>()
        for (entry in entries) {
            when (entry) {
                is Action -> if (entry.kind().isAvailable() && seen.add(entry.kind())) result.add(entry)
                is Group -> {
                    entry.items().retainAll { it.kind().isAvailable() && seen.add(it.kind()) }
                    if (entry.items().isNotEmpty()) result.add(entry)
                }
            }
        }
        Item.values().filter { it.isAvailable() && it !in seen }.forEach { result.add(Action(it)) }
        return result
    }

    fun save(entries: List<Entry>) {
        val array = JSONArray()
        for (entry in entries) {
            when (entry) {
                is Action -> array.put(entry.kind().name)
                is Group -> array.put(JSONObject()
                        .put("title", entry.title())
                        .put("items", JSONArray(entry.items().map { it.kind().name })))
            }
        }
        Preferences.putString(PREF_LAYOUT, array.toString())
    }

    private fun itemOf(name: String?): Item? = Item.values().firstOrNull { it.name == name }
}

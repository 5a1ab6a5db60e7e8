package ru.seltetia.android.pult.mvp.presenter

import android.content.Intent
import android.content.pm.PackageManager
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.dialog.AuctionOrdersDialog
import unnamed.AlertOrdersSettings
import unnamed.AppConfigCache
import unnamed.CacheStore
import unnamed.DriverSession
import unnamed.DriverStatusHolder
import unnamed.MessagesLoader
import unnamed.Preferences
import unnamed.PultView

/**
 * The main screen's shell: "what's new" once per version, the version note after an update, new
 * inbox messages fetched whenever the screen comes to the front, and the tab badges (unread
 * messages on MESSAGES, executing orders on ORDERS), kept up to date from the app's counters,
 * which also open the alert of new auction orders (AuctionOrdersDialog).
 */
@InjectViewState
class MainPresenter : MvpPresenter<PultView>(), DriverStatusHolder.Counters.Listener {

    /** The auction orders counted when the counters last changed. */
    private var auctionOrders = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        DriverStatusHolder.Counters.addListener(this)
        viewState.showEmptyState()
        if (appWasUpdated()) {
            viewState.closeDialog()
        }
        countUnreadMessages()
        showBadges()
    }

    /** The screen came to the front: recount the badges and refresh the config when stale. */
    fun onResume() {
        countUnreadMessages()
        showBadges()
        AppConfigCache.refresh()
        MessagesLoader.load()
    }

    override fun onCountersChanged(what: List<DriverStatusHolder.Counters.Kind>) {
        showBadges()
        if (DriverStatusHolder.Counters.Kind.AUCTION_ORDERS in what) showAuctionOrders()
    }

    /** New auction orders appeared: their alert opens over the other screens unless it is off, suspended or shown. */
    private fun showAuctionOrders() {
        val count = DriverStatusHolder.Counters.auctionOrdersCount()
        val context = PultApp.getContext()
        if (count > auctionOrders && context != null && !AuctionOrdersDialog.isShown()
                && AlertOrdersSettings.getState(AlertOrdersSettings.OrderType.AUCTION_ORDERS) == AlertOrdersSettings.AlertState.ENABLED) {
            context.startActivity(Intent(context, AuctionOrdersDialog::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        auctionOrders = count
    }

    override fun onDestroy() {
        DriverStatusHolder.Counters.removeListener(this)
        super.onDestroy()
    }

    private fun countUnreadMessages() {
        DriverSession.Counters.setUnreadCount(CacheStore.MessageStore.all().count { !it.read }.toLong())
    }

    private fun showBadges() {
        viewState.showFragment(MainActivity.Tab.MESSAGES, badgeText(DriverStatusHolder.Counters.supportMessagesCount()))
        viewState.showFragment(MainActivity.Tab.ORDERS, badgeText(DriverStatusHolder.Counters.executingOrdersCount().toLong()))
    }

    /** An empty text clears the badge; large counts are shown as "99+". */
    private fun badgeText(count: Long): String = when {
        count <= 0 -> ""
        count > 99 -> "99+"
        else -> count.toString()
    }

    /**
     * True once after the installed version changed since the previous run (not on the first
     * run); the version seen is stored.
     */
    private fun appWasUpdated(): Boolean {
        val context = PultApp.getContext() ?: return false
        val version = try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        val previous = Preferences.getInt("LAST_RUN_VERSION_CODE", -1)
        Preferences.putInt("LAST_RUN_VERSION_CODE", version)
        return previous != -1 && previous != version
    }
}

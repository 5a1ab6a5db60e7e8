/*
 * Hosts messages in a two-page pager (important and common) with tabs, a selection toolbar and a
 * message preview dialog. User actions go to MessagesPresenter, and its MessagesView callbacks are
 * applied to the views. A page index maps to a type string: 0 gives "TYPE_IMPORTANT" and any other
 * index gives "TYPE_DEFAULT". That string is handed to each page fragment as an argument and
 * passed to the mark-read calls. Page fragments come from a SimpleLruCache subclass inside the
 * pager adapter, and selection calls go to the page currently shown. onCancelled subscribes the
 * presenter, and onDismissed unsubscribes it and closes the preview dialog.
 */
package ru.seltetia.android.pult.ui.fragment.main

import android.content.Context
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.mvp.presenter.MessagesPresenter
import ru.seltetia.android.pult.ui.dialog.PreviewMessageDialog
import ru.seltetia.android.pult.ui.view.MViewPager
import unnamed.AnalyticsLogger
import unnamed.DimensionHelper
import unnamed.MessageActionRunner
import unnamed.MessagesView
import unnamed.NotificationItem
import unnamed.SimpleLruCache
import unnamed.UnreadCounters
import unnamed.ViewStateFragment

class MainMessagesFragment : ViewStateFragment(), MessagesView {

    @InjectPresenter
    lateinit var presenter: MessagesPresenter

    /**
     * Used as the transition scene, so showToolbar and hideToolbar animate the header swap.
     */
    private var rootLayout: ConstraintLayout? = null
    private var pager: MViewPager? = null

    // headers
    private var toolbar: Toolbar? = null
    /**
     * showToolbar and hideToolbar switch between these two headers. INVISIBLE keeps the tabs
     * header's layout space, while GONE removes the bar header's.
     */
    private var tabsHeader: View? = null
    private var barHeader: View? = null

    private var pagerAdapter: MessagesPagerAdapter? = null

    /**
     * Created on the first showMessage and reused after that.
     */
    private var actionDialog: PreviewMessageDialog? = null
    /**
     * The dialog callback reads this at action time, so an action always applies to the message
     * shown most recently.
     */
    private var lastMessage: NotificationItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_main_messages, container, false)
        rootLayout = view.findViewById(R.id.view_parent)
        pager = view.findViewById(R.id.pager)
        val tabs = view.findViewById<TabLayout>(R.id.tabs)

        // The pages are child fragments, which is why clearSelection walks
        // childFragmentManager.fragments.
        pagerAdapter = MessagesPagerAdapter(childFragmentManager)
        pager?.setAdapter(pagerAdapter)
        tabs.setupWithViewPager(pager)

        tabsHeader = view.findViewById(R.id.view_tabs_header)
        barHeader = view.findViewById(R.id.view_bar_header)
        // Runs after both headers are found, because it pads them.
        applyHeaderInsets(view.context)

        toolbar = view.findViewById(R.id.view_toolbar)
        toolbar?.inflateMenu(R.menu.delete)
        toolbar?.setOnMenuItemClickListener { onMenuItemClick(it) }
        toolbar?.setNavigationOnClickListener { onNavigationClick(it) }

        view.findViewById<View>(R.id.view_btn_select_all).setOnClickListener { onSelectAllClick(it) }
        // Both buttons act on the type of the page currently shown.
        view.findViewById<View>(R.id.view_btn_select_readed).setOnClickListener { onSelectReadClick(it) }

        return view
    }

    private fun onNavigationClick(v: View) {
        presenter.onNavigateBack()
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> presenter.deleteSelected()
        }

        // Returns true for every item, so the click counts as handled even when no id matches.
        return true
    }

    private fun onSelectAllClick(v: View) {
        presenter.markAllRead(getCurrentType())
    }

    private fun onSelectReadClick(v: View) {
        presenter.markAllReadOnly(getCurrentType())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any options item hides the tabs header before default handling runs.
        tabsHeader?.visibility = View.GONE

        return super.onOptionsItemSelected(item)
    }

    /**
     * The top padding of both headers is the header dimension plus the status bar height. For
     * example, 56 px plus 24 px gives 80 px.
     */
    private fun applyHeaderInsets(context: Context) {
        val headerHeight =
                context.resources.getDimension(R.dimen.driver_status_view_parent_container_height).toInt()
        val statusBarSpace = DimensionHelper.getStatusBarHeight(context)
        val totalHeight = headerHeight + statusBarSpace
        tabsHeader?.setPadding(0, totalHeight, 0, 0)
        barHeader?.setPadding(0, totalHeight, 0, 0)
    }

    override fun onCancelled() {
        super.onCancelled()
        AnalyticsLogger.trackFragmentScreen(this, "MainMessagesFragment")
        presenter.subscribeMessages()
    }

    override fun onDismissed() {
        super.onDismissed()
        presenter.unsubscribeMessages()
        actionDialog?.dismiss()
    }


    private inner class MessagesPagerAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private var fragmentCache: ContentFragmentCache

        init {
            // pageCount belongs to the outer fragment and is set when the fragment is constructed.
            // The adapter is only built in onCreateView, so the value is already 2 here.
            fragmentCache = ContentFragmentCache(pageCount)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Position 0 is the important tab, and every other position is the common tab.
            return if (position == 0) {
                getString(R.string.messages_tab_important)
            } else {
                getString(R.string.messages_tab_common)
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // FragmentPagerAdapter can return a fragment that the FragmentManager already holds
            // instead of calling getItem. Storing the result keeps the cache pointing at the
            // fragment actually shown. The cast throws if the page is not a
            // MainMessagesContentFragment.
            val f = super.instantiateItem(container, position) as MainMessagesContentFragment
            fragmentCache.put(position, f)
            return f
        }

        override fun getCount(): Int {
            return pageCount
        }

        override fun getItem(position: Int): Fragment {
            // Depends on the cache returning a fragment for the position. The !! throws if get
            // returns null.
            return fragmentCache.get(position)!!
        }

        // Creates the content fragment for a page on first access
        private inner class ContentFragmentCache(maxSize: Int) :
                SimpleLruCache<Int, MainMessagesContentFragment>(maxSize) {
            /**
             * The page type goes under "ARGUMENT_TYPE". For example, position 1 gives
             * "TYPE_DEFAULT".
             */
            override fun createFragment(position: Int): MainMessagesContentFragment {
                val f = MainMessagesContentFragment()
                val args = Bundle()
                args.putString("ARGUMENT_TYPE", getTypeForIndex(position))
                f.setArguments(args)
                return f
            }
        }
    }

    /**
     * Forwards a tap on a message to the presenter.
     */
    fun markMessageRead(message: NotificationItem) {
        presenter.onMessageClick(message)
    }

    /**
     * Forwards a long tap to the presenter, which handles entering selection.
     */
    fun startSelection(message: NotificationItem) {
        presenter.onMessageLongClick(message)
    }

    override fun showMessage(message: NotificationItem) {
        // Does nothing while the fragment has no activity.
        val context = activity ?: return
        // The callback is registered once and does not capture the message. It reads lastMessage,
        // so later calls can reuse the dialog.
        if (actionDialog == null) {
            actionDialog = PreviewMessageDialog(context)
            actionDialog?.setActionCallback { action: PreviewMessageDialog.Action ->
                if (lastMessage != null) {
                    performAction(lastMessage!!, action)
                }
            }
        }

        lastMessage = message
        actionDialog?.show(message)
    }

    override fun showMessageById(id: Int) {
        // Falls back to the application instance when the fragment is detached. The only effect is
        // clearing the MESSAGES unread counter for this id.
        val activity = if (activity != null) activity else PultApp.getInstance()
        if (activity != null) {
            UnreadCounters.clear(activity, UnreadCounters.UnreadCounterKey.MESSAGES, id)
        }
    }

    override fun showSelectedCount(selectedCount: Int) {
        // The title shows the bare count, so 3 selected gives "3".
        toolbar?.title = selectedCount.toString()
    }

    override fun enterSelectMode() {
        getCurrentFragment()?.enterSelectMode()
    }

    override fun exitSelectMode() {
        getCurrentFragment()?.exitSelectMode()
    }

    override fun clearSelection() {
        // getCount is 2 whenever the adapter exists, so this in effect checks that the view was
        // created. Selection is cleared on every content fragment, not only the current one.
        if (pagerAdapter != null && pagerAdapter!!.getCount() > 0) {
            val fragments = childFragmentManager.fragments
            for (f in fragments) {
                val content = f as? MainMessagesContentFragment
                content?.clearSelection()
            }
        }
    }

    override fun setSelectedIds(ids: HashSet<Long>) {
        getCurrentFragment()?.setSelectedIds(ids)
    }

    fun getCurrentFragment(): MainMessagesContentFragment? {
        // Gives -1 when there is no pager, which makes the result null. The pager and pagerAdapter
        // are set together in onCreateView.
        val position = pager?.currentItem ?: -1
        return if (position >= 0) {
            pagerAdapter!!.getItem(position) as MainMessagesContentFragment
        } else {
            null
        }
    }

    override fun showToolbar() {
        if (rootLayout != null) {
            // Records the current state so the visibility changes below animate.
            TransitionManager.beginDelayedTransition(rootLayout!!)
        }
        tabsHeader?.visibility = View.VISIBLE
        barHeader?.visibility = View.GONE
    }

    override fun hideToolbar() {
        if (rootLayout != null) {
            TransitionManager.beginDelayedTransition(rootLayout!!)
        }
        tabsHeader?.visibility = View.INVISIBLE
        barHeader?.visibility = View.VISIBLE
    }

    /**
     * The back decision comes straight from presenter.handleBack.
     */
    override fun shouldKeepState() = presenter.handleBack()

    override fun showTabs() {
        // showTabs and hideTabs only turn pager swiping on or off. The tab views stay as they are.
        pager?.setPagingEnabled(true)
    }

    override fun hideTabs() {
        pager?.setPagingEnabled(false)
    }

    /**
     * Returns the presenter's messages for one type string, such as "TYPE_IMPORTANT".
     */
    fun getMessages(type: String): List<MessagesPresenter.MessageItem> {
        return presenter.filterMessages(type)
    }

    /**
     * Must match the number of cases handled by getPageTitle and getTypeForIndex.
     */
    private val pageCount = 2

    private fun getCurrentType(): String {
        // Without a pager, index 0 is used, which is the important type.
        return getTypeForIndex(pager?.currentItem ?: 0)
    }

    private fun getTypeForIndex(index: Int): String {
        return if (index == 0) "TYPE_IMPORTANT" else "TYPE_DEFAULT"
    }

    private fun performAction(message: NotificationItem, action: PreviewMessageDialog.Action) {
        // An action is dropped if the fragment has lost its activity since the dialog opened.
        val activity = activity ?: return
        MessageActionRunner.perform(activity, message, action)
    }
}

/*
 * Builds its header in code on top of a shared list layout: a pending-request line, a search field
 * and a small progress bar. Each text change is forwarded to ChangePartnerPresenter.search. The
 * presenter answers through the view methods, and search results arrive as an id-to-name map
 * copied into the results list that ResultsAdapter draws. A tapped row opens a yes/no dialog whose
 * yes calls select with that partner's id and name. The message box's retry reloads the active
 * request.
 */
package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.ChangePartnerView
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.SimpleTextWatcher
import unnamed.ToastHelper

/**
 * Moving to another partner (driver profile, "change partner"): the pending request, a search field
 * and the partners found; picking one asks to confirm, then sends the request.
 */
class ChangePartnerActivity : BaseActivity(true), ChangePartnerView {

    @InjectPresenter
    lateinit var presenter: ChangePartnerPresenter

    private lateinit var searchField: EditText
    private lateinit var searchProgress: ProgressBar
    private lateinit var requestView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var progress: View
    private lateinit var messageBox: MMessageBox
    /**
     * Id and name pairs in the map's iteration order; the adapter reads positions from this list,
     * so it must be reassigned before notifyDataSetChanged.
     */
    private var results: List<Pair<Int, String>> = emptyList()
    private var confirmDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_list)
        AnalyticsLogger.trackActivityScreen(this, "ChangePartnerActivity")
        setSupportActionBar(findViewById<Toolbar>(R.id.view_toolbar))
        supportActionBar?.setTitle(R.string.action_change_partner)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val header = findViewById<LinearLayout>(R.id.view_header)
        // Created hidden; it appears only through showActiveRequest or showPartnerNames.
        requestView = FontableTextView(this).apply { visibility = View.GONE }
        header.addView(requestView)
        searchField = EditText(this).apply { hint = getString(R.string.change_partner_search_hint) }
        header.addView(searchField)
        searchProgress = ProgressBar(this).apply { visibility = View.GONE }
        header.addView(searchProgress)
        recyclerView = findViewById(R.id.view_recycler_view)
        progress = findViewById(R.id.view_progress)
        messageBox = findViewById(R.id.view_message_box)
        messageBox.setOnRetryListener { presenter.loadActiveRequest() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = ResultsAdapter()
        // Every change is passed straight to search, including the empty text left after deleting
        // everything.
        searchField.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                presenter.search(s.toString())
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Closes a confirmation still on screen, so its window does not outlive the activity.
        confirmDialog?.dismiss()
        super.onDestroy()
    }

    private fun confirm(partner: Pair<Int, String>) {
        // Replacing the dialog dismisses an earlier one, so quick repeated taps leave a single
        // confirmation.
        confirmDialog?.dismiss()
        confirmDialog = CustomDialog.builder(this)
                .titleRes(R.string.confirmation)
                .messageText(getString(R.string.change_partner_confirmation, partner.second))
                .positiveButtonRes(R.string.yes) { presenter.select(partner.first, partner.second) }
                .negativeButtonRes(R.string.no)
                .create()
        confirmDialog?.show()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    override fun showMessageBox(error: ErrorCatalog.ErrorInfo) {
        // Whatever error is passed, the box shows its CONNECTION_ERROR type.
        messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun showMessageBoxInfo() {
        messageBox.show(MMessageBox.MessageBoxType.EMPTY)
    }

    override fun hideMessageBox() {
        messageBox.hide()
    }

    override fun clearMessageBox() {
        // Same effect as hideMessageBox.
        messageBox.hide()
    }

    override fun showSearchResults(names: Map<Int, String>) {
        // Example: {7: "A", 3: "B"} becomes [(7, "A"), (3, "B")] in the map's order; an empty map
        // gives an empty but visible list.
        results = names.entries.map { Pair(it.key, it.value) }
        recyclerView.visibility = View.VISIBLE
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun hideSearchResults() {
        // The list is emptied and the adapter told before hiding, so no row keeps a stale partner.
        results = emptyList()
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.visibility = View.GONE
    }

    override fun showSearchProgress() {
        searchProgress.visibility = View.VISIBLE
    }

    override fun hideSearchProgress() {
        searchProgress.visibility = View.GONE
    }

    override fun showActiveRequest() {
        requestView.visibility = View.VISIBLE
    }

    override fun hideActiveRequest() {
        requestView.visibility = View.GONE
    }

    override fun showPartnerNames(names: Map<Int, String>) {
        // joinToString separates the names with ", ", so {1: "A", 2: "B"} puts "A, B" into the
        // string's placeholder.
        requestView.text = getString(R.string.change_partner_request_pending, names.values.joinToString())
        requestView.visibility = View.VISIBLE
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    private inner class ResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_order_text, parent, false)
            // The position is looked up when the row is clicked, not when it is bound; NO_POSITION
            // (-1) or an index past the list makes getOrNull return null, and the click is
            // ignored.
            view.setOnClickListener {
                results.getOrNull(recyclerView.getChildAdapterPosition(it))?.let { partner -> confirm(partner) }
            }
            // A plain anonymous holder is enough, because onBindViewHolder reaches the text
            // through itemView.
            return object : RecyclerView.ViewHolder(view) {}
        }

        /**
         * The root of cell_order_text must be a TextView; any other root throws ClassCastException
         * here.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = results[position].second
        }

        override fun getItemCount(): Int = results.size
    }
}
